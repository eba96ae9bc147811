/*
 * Gson maps zhangjieId and zhangjieName onto id and name; Serializable lets a Chapter travel as an
 * Intent or Bundle extra.
 */
package com.zaltatro.android.itembank.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chapter implements Serializable {

    @SerializedName("zhangjieId")
    private int id;
    @SerializedName("zhangjieName")
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
