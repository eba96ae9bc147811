/*
 * Gson reads the JSON keys dgzqid and dgzqName into id and name, and keeps price as a string;
 * checked is a public, writable flag with no key mapping.
 */
package com.zaltatro.android.itembank.data.bean;

import com.google.gson.annotations.SerializedName;

public class BuyCycle {

    @SerializedName("dgzqid")
    private int id;
    @SerializedName("dgzqName")
    private String name;
    private String price;
    public boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }
}
