/*
 * Holds a list of Course entries under the field pastDue, with plain accessors.
 */
package com.zaltatro.android.itembank.data.bean;

import java.util.List;

public class XuFeiTongZhi {
    private List<Course> pastDue;

    public List<Course> getPastDue() {
        return pastDue;
    }

    public void setPastDue(List<Course> pastDue) {
        this.pastDue = pastDue;
    }
}
