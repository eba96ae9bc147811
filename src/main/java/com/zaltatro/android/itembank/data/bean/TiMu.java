/*
 * Question record decoded by Gson from rubric-prefixed keys. It holds the stem, up to six option
 * texts A to F, the analysis, case content, type id, correctness and the user's answer.
 * getTiMuType turns the numeric timuTypeId into TiMuTypeEnum. Callers fill mySelectList with the
 * chosen options. toTiMuRequestBean then sorts and joins these into one answer string and packs it
 * with the course, type and question ids into a TiMuRequestBean. When nothing is selected, that
 * call also sets this object's isCorrect to "错". Calling it therefore changes the question as well
 * as producing the request. getMyDaAn never returns null, even when the decoded answer was an
 * explicit null.
 */
package com.zaltatro.android.itembank.data.bean;

import com.google.gson.annotations.SerializedName;
import com.zaltatro.android.itembank.config.TiMuTypeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TiMu implements Serializable {

    @SerializedName("rubricId")
    private int id;
    @SerializedName("rubricTitle")
    private String content;
    @SerializedName("tikuTypeId")
    private int courseId;
    @SerializedName("rubricA")
    private String A;
    @SerializedName("rubricB")
    private String B;
    @SerializedName("rubricC")
    private String C;
    @SerializedName("rubricD")
    private String D;
    @SerializedName("rubricE")
    private String E;
    @SerializedName("rubricF")
    private String F;
    @SerializedName("analysisId")
    private String jieXiId;//解析id

    @SerializedName("rubricAnalysis")
    private String jieXi;//解析

    @SerializedName("rubricContent")
    private String caseContent;
    /**
     * Not annotated, so it is read from "timuTypeId"; getTiMuType depends on its value.
     */
    private int timuTypeId;
    private String tmTypeName;

    @SerializedName("zhangjieId")
    private String chapterId;

    private String isCorrect;//对,错,null未做

    @SerializedName("wzgtId")
    private String finishTiMuId;//做过的题ID

    @SerializedName("wzgtDate")
    private String zuoTiTime;//作题时间

    @SerializedName("tkTypeName")
    private String courseName;//科目名称


    private String isXinZeng;

    /**
     * The "" default stays only when the key is absent; an explicit JSON null overwrites it, which
     * is why getMyDaAn checks for null.
     */
    @SerializedName("wdDaAn")
    private String myDaAn = "";//我的答案

    /**
     * Not annotated; read from "daAn" and left as "-1" when missing.
     */
    private String daAn = "-1";

    /**
     * Public and not transient, so it is also carried by Gson and by Java serialization; it starts
     * empty rather than null.
     */
    public List<String> mySelectList = new ArrayList<>();//如果是选择题，存放用户选择的答案

    /**
     * 将接口返回的题目type转为枚举
     */
    public TiMuTypeEnum getTiMuType() {
        // Stays null for any id other than 1, 2 or 3. For example, a missing timuTypeId gives 0
        // and a null result, and switching on that result throws.
        TiMuTypeEnum tmte = null;
        switch (timuTypeId) {
            case 2:
                tmte = TiMuTypeEnum.SINGLE;
                break;
            case 3:
                tmte = TiMuTypeEnum.MULTI;
                break;
            // Id 1 maps to JUGDE, 2 to SINGLE, 3 to MULTI.
            case 1:
                tmte = TiMuTypeEnum.JUGDE;
                break;
        }

        return tmte;
    }


    public String getIsXinZeng() {
        return isXinZeng;
    }

    public void setIsXinZeng(String isXinZeng) {
        this.isXinZeng = isXinZeng;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getJieXi() {
        return jieXi;
    }

    public void setJieXi(String jieXi) {
        this.jieXi = jieXi;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public String getDaAn() {
        return daAn;
    }

    public void setDaAn(String daAn) {
        this.daAn = daAn;
    }

    public String getCaseContent() {
        return caseContent;
    }

    public void setCaseContent(String caseContent) {
        this.caseContent = caseContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getD() {
        return D;
    }

    public void setD(String d) {
        D = d;
    }

    public String getC() {
        return C;
    }

    public void setC(String c) {
        C = c;
    }

    public String getB() {
        return B;
    }

    public void setB(String b) {
        B = b;
    }

    public String getA() {
        return A;
    }

    public void setA(String a) {
        A = a;
    }

    public String getF() {
        return F;
    }

    public void setF(String f) {
        F = f;
    }

    public String getE() {
        return E;
    }

    public void setE(String e) {
        E = e;
    }

    public int getTimuTypeId() {
        return timuTypeId;
    }

    public void setTimuTypeId(int timuTypeId) {
        this.timuTypeId = timuTypeId;
    }

    public String getTmTypeName() {
        return tmTypeName;
    }

    public void setTmTypeName(String tmTypeName) {
        this.tmTypeName = tmTypeName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFinishTiMuId() {
        return finishTiMuId;
    }

    public void setFinishTiMuId(String finishTiMuId) {
        this.finishTiMuId = finishTiMuId;
    }

    public String getZuoTiTime() {
        return zuoTiTime;
    }

    public void setZuoTiTime(String zuoTiTime) {
        this.zuoTiTime = zuoTiTime;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getJieXiId() {
        return jieXiId;
    }

    public void setJieXiId(String jieXiId) {
        this.jieXiId = jieXiId;
    }

    public String getMyDaAn() {

        // Never returns null, so callers can compare or append without checking.
        return myDaAn == null ? "" : myDaAn;
    }

    public void setMyDaAn(String myDaAn) {
        this.myDaAn = myDaAn;
    }

    public TiMuRequestBean toTiMuRequestBean() {
        StringBuilder sb = new StringBuilder();
        // A null list and an empty list both count as no answer.
        if (mySelectList != null && mySelectList.size() > 0) {
            // The list is copied into an array first, so sorting leaves mySelectList in the order
            // the user picked.
            String[] myDaAns = new String[mySelectList.size()];
            myDaAns = mySelectList.toArray(myDaAns);
            // Natural string order makes the answer independent of pick order: picks ["C", "A"]
            // become "AC".
            Arrays.sort(myDaAns);
            for (String item : myDaAns) {
                sb.append(item);
            }
        } else {
            // With no selection, the submitted answer is "-1" and isCorrect is set to "错" on this
            // object itself.
            isCorrect = "错";
            sb.append("-1");
        }
        // When there are selections, isCorrect is passed as already stored, possibly null, so it
        // must be set beforehand. Order: courseId to tikuTypeId, timuTypeId to timutypeId, id to
        // rubricId.
        return new TiMuRequestBean(courseId, timuTypeId, id, isCorrect, sb.toString());
    }
}
