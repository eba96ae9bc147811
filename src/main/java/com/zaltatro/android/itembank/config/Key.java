/*
 * String constants used as keys. COURSE_ID and CHAPTER_ID have the same value "zjid", so putting
 * both into one bundle or map leaves only the later value.
 */
package com.zaltatro.android.itembank.config;

public interface Key {
    String ISLOGIN = "isLogin";
    String TOKEN = "token";
    String USERINFO = "userInfo";
    String POSITION = "position";
    String TITLE = "title";
    String HEAD_KEY = "headKey";
    String COURSE_ID = "zjid";
    String CHAPTER_ID = "zjid";
    String CHAPTER_NAME = "chapterName";
    String TIKU_TYPE = "timuType";
    String COURSE_NAME = "courseName";
    String SUBJECT = "subject";
    String CHAPTER = "chapter";
    String COUNT = "count";
    String Url = "html";
    String TYPE = "type";
    String TIMU = "timu";
    String VALUE = "value";
    String GLOBAL = "global";
    String TIMU_TYPE_LIST = "tiMuTypeList";
}
