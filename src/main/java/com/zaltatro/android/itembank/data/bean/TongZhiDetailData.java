/*
 * A read-only entry holding a link, an image, a title and a date, all kept as the strings
 * received, with no date parsing.
 */
package com.zaltatro.android.itembank.data.bean;

public class TongZhiDetailData {

    private String url;
    private String pic;
    private String title;
    private String date;

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }
}
