/*
 * Endpoint addresses, each made by appending a path to BASE_URL. Changing BASE_URL therefore moves
 * every endpoint except UPLOAD_HOST, a bare host name without scheme or path. All fields are
 * compile-time constant strings, so Java inlines them into the classes that use them, and those
 * classes must be recompiled after a change.
 */
package com.zaltatro.android.itembank.config;

public class Urls {

    /**
     * The trailing slash is needed because paths are appended with no separator: BASE_URL +
     * "user/phone/Login" gives ".../TiKu/user/phone/Login".
     */
    public static final String BASE_URL = "https://quizbank.example/TiKu/";
    public static final String UPLOAD_HOST = "upload.quizbank.example";
    public static final String LOGIN = BASE_URL+"user/phone/Login";
    public static final String FORGET_PWD = BASE_URL+"user/phone/resetPwd";
    public static final String CHANGE_USER_MSG = BASE_URL+"user/phone/WangShanGeRen";
    public static final String CHANGE_PASSWORD = BASE_URL+"user/phone/updUserPwd";
    public static final String GET_CODE = BASE_URL+"user/phone/sendAuthCode";
    public static final String REGIST = BASE_URL+"user/phone/userReg";
    public static final String TIKU_HOME = BASE_URL + "global/phone/getTiMu";
    public static final String MY_KE_CHENG = BASE_URL + "opendcourse/Phone/queryAllOpenCourse";
    public static final String ALL_TIMU = BASE_URL + "tiku/Phone/getAllRubric";
    public static final String SUBMIT = BASE_URL + "tiku/Phone/submitRubric";
    public static final String MY_CUO_TI = BASE_URL + "tiku/Phone/myErrors";
    public static final String ZHI_FU_DING_DAN = BASE_URL + "pay/Phone/generateOrder";
    public static final String XUE_QING_FEN_XI = BASE_URL + "tiku/Phone/xueQingFenXi";
    public static final String GET_UPLOAD_TOKEN = BASE_URL + "user/phone/getQiNiuRequire";
    public static final String UPLOAD_HEAD = BASE_URL + "user/phone/updateUserPic";
    public static final String FEED_BACK = BASE_URL + "tool/phone/feedBack";
    public static final String ZIXUN_LIST = BASE_URL + "message/phone/ShowMessage";
    public static final String GLOBAL_DATA = BASE_URL + "global/phone/getGlobal";
    public static final String XU_FEI_TONG_ZHI = BASE_URL + "tool/phone/inform";
    public static final String SHOW_TONG_ZHI = BASE_URL + "message/phone/showInform";

}
