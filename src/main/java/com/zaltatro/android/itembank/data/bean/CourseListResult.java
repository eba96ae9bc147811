/*
 * Holds the courses list of Course, returned as the same list object.
 */
package com.zaltatro.android.itembank.data.bean;

import java.util.ArrayList;

public class CourseListResult {

    private ArrayList<Course> courses;

    public ArrayList<Course> getCourses() {
        return courses;
    }
}
