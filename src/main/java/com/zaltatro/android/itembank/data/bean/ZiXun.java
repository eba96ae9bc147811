package com.zaltatro.android.itembank.data.bean;

public class ZiXun {

    private String title;
    private String picUrl;
    private String htmlUrl;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getTime() {
        return time;
    }
}
