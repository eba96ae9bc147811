/*
 * Submission record for one answered question, built by TiMu.toTiMuRequestBean. Its field names
 * tikuTypeId, rubricId and wdDaAn match keys that TiMu decodes. timutypeId differs in case from
 * TiMu's timuTypeId.
 */
package com.zaltatro.android.itembank.data.bean;

import java.io.Serializable;

public class TiMuRequestBean implements Serializable {
    private int tikuTypeId;
    private int timutypeId;
    private int rubricId;
    private String isCorrect;
    /**
     * The "-1" initializer is always replaced by the sole constructor, so a null argument stays
     * null.
     */
    private String wdDaAn = "-1";

    /**
     * The three int parameters are positional, so swapping them still compiles and silently
     * mislabels the ids.
     */
    public TiMuRequestBean(int tikuTypeId, int timutypeId, int rubricId, String isCorrect, String wdDaAn) {
        this.tikuTypeId = tikuTypeId;
        this.timutypeId = timutypeId;
        this.rubricId = rubricId;
        this.isCorrect = isCorrect;
        this.wdDaAn = wdDaAn;
    }

    public int getTikuTypeId() {
        return tikuTypeId;
    }

    public void setTikuTypeId(int tikuTypeId) {
        this.tikuTypeId = tikuTypeId;
    }

    public int getTimutypeId() {
        return timutypeId;
    }

    public void setTimutypeId(int timutypeId) {
        this.timutypeId = timutypeId;
    }

    public int getRubricId() {
        return rubricId;
    }

    public void setRubricId(int rubricId) {
        this.rubricId = rubricId;
    }

    public String getIsCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(String isCorrect) {
        this.isCorrect = isCorrect;
    }

    public String getWdDaAn() {
        return wdDaAn;
    }

    public void setWdDaAn(String wdDaAn) {
        this.wdDaAn = wdDaAn;
    }
}
