/*
 * A paged list of TongZhiDetailData; the field's capital L matches the JSON key Listdates exactly.
 */
package com.zaltatro.android.itembank.data.bean;

import java.util.List;

public class TongZhi extends BaseListResult {

    private List<TongZhiDetailData> Listdates;

    public List<TongZhiDetailData> getListdates() {
        return Listdates;
    }
}
