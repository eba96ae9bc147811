package com.zaltatro.android.itembank.event;

/**
 * Posted by PayActivity after a paid purchase started from TiKuFragment: the course position in
 * its list, the pay state (1 paid) and the course id.
 */
public class TiKuEvent {
    private int position;
    private int payState;
    private int courseId;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
