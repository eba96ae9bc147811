/*
 * Home-screen result extending BaseListResult with two lists. Gson maps them from JSON keys named
 * exactly Listdates and lunbotu, since neither field is annotated.
 */
package com.zaltatro.android.itembank.data.bean;

import java.util.ArrayList;

public class HomeDataBean extends BaseListResult{

    private ArrayList<ZiXun> Listdates;
    private ArrayList<Banner> lunbotu;


    public ArrayList<ZiXun> getListdates() {
        return Listdates;
    }

    public void setListdates(ArrayList<ZiXun> Listdates) {
        this.Listdates = Listdates;
    }

    public ArrayList<Banner> getLunbotu() {
        return lunbotu;
    }

    public void setLunbotu(ArrayList<Banner> lunbotu) {
        this.lunbotu = lunbotu;
    }

}
