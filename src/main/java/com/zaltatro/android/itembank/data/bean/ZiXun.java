/*
 * A Banner with an extra time string; it inherits the title and both URLs.
 */
package com.zaltatro.android.itembank.data.bean;

public class ZiXun extends Banner {

    private String time;

    public String getTime() {
        return time;
    }
}
