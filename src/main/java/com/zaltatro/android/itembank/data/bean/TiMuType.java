/*
 * Gson maps the JSON keys tmTypeid and tmTypeName onto id and name; GlobalData carries a list of
 * these.
 */
package com.zaltatro.android.itembank.data.bean;

import com.google.gson.annotations.SerializedName;

public class TiMuType {

    @SerializedName("tmTypeid")
    private int id;
    @SerializedName("tmTypeName")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
