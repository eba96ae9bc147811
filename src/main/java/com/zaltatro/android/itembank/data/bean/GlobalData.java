/*
 * A read-only holder for lists of TiMuType, Course and BuyCycle, plus the domain string; a list
 * that was never set is null, so check it before iterating.
 */
package com.zaltatro.android.itembank.data.bean;

import java.util.List;

public class GlobalData {

    private List<TiMuType> tiMuTypeList;
    private List<Course> courses;
    private List<BuyCycle> dinggouzhouqi;//订购周期
    private String domain;//文件域名

    public List<TiMuType> getTiMuTypeList() {
        return tiMuTypeList;
    }

    public List<Course> getCourses() {
        return courses;
    }

    public List<BuyCycle> getDinggouzhouqi() {
        return dinggouzhouqi;
    }

    public String getDomain() {
        return domain;
    }
}
