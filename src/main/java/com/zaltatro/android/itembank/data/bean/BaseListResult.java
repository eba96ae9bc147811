/*
 * Holds the paging fields pageCurrent and pageNums, which the list results TiMus and TongZhi
 * inherit.
 */
package com.zaltatro.android.itembank.data.bean;

public class BaseListResult {

    private int pageCurrent;
    private int pageNums;

    public int getPageCurrent() {
        return pageCurrent;
    }

    public int getPageNums() {
        return pageNums;
    }
}
