/*
 * Adds a list of TiMu, read from the key timuList, to the paging fields.
 */
package com.zaltatro.android.itembank.data.bean;

import java.util.List;

public class TiMus extends BaseListResult {

    private List<TiMu> timuList;

    public List<TiMu> getTimuList() {
        return timuList;
    }
}
