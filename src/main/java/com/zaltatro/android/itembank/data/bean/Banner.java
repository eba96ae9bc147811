/*
 * A read-only holder of a banner's title, image URL and page URL; ZiXun extends it with a time.
 */
package com.zaltatro.android.itembank.data.bean;

public class Banner {

    private String title;
    private String picUrl;
    private String htmlUrl;

    public String getTitle() {
        return title;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }
}
