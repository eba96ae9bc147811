/*
 * Holds an upToken and a userPic string, both read-only.
 */
package com.zaltatro.android.itembank.data.bean;

public class UpLoadHeadResult {

    private String upToken;
    private String userPic;

    public String getUpToken() {
        return upToken;
    }

    public String getUserPic() {
        return userPic;
    }
}
