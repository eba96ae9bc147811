/*
 * Course record that Gson fills from several response shapes. For the id and the name, alternate
 * keys are accepted under one field. It holds chapters, state, correct rate, remaining expiry
 * text, answer count, order cycle and a selection flag. It implements Serializable, so the Chapter
 * list it holds must be serializable too when the object is serialized.
 */
package com.zaltatro.android.itembank.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Course implements Serializable {

    /**
     * Any of tkTypeid, tmTypeid, courseId or CID fills this one id, so responses from different
     * endpoints all land in the same field.
     */
    @SerializedName(value = "tkTypeid", alternate = {"tmTypeid", "courseId", "CID"})
    private int id;

    @SerializedName(value = "tkTypeName", alternate = {"tmTypeName", "courseName"})
    private String name;

    @SerializedName("zhangjie")
    private ArrayList<Chapter> chapters;
    /**
     * Not annotated, so it maps from a JSON key named exactly "state", and stays 0 when that key
     * is absent.
     */
    private int state;

    /**
     * No annotation; maps from "correctRate" and defaults to 0 when missing.
     */
    private float correctRate;//正确率
    /**
     * Kept as a String, so either key's value is stored as sent, without parsing.
     */
    @SerializedName(value = "expirationRemin", alternate = {"tianshu"})
    private String expireTime;//过期剩余时间
    @SerializedName("subjectCount")
    private String answerCount;//答题数
    @SerializedName("dgzqName")
    private String orderCycle;//订购周期name
    @SerializedName("dgzqid")
    private String orderCycleId;//订购周期id
    /**
     * Public and not transient, so Gson and Java serialization also carry it under "checked"; it
     * defaults to false.
     */
    public boolean checked;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ArrayList<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter> chapters) {
        this.chapters = chapters;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public float getCorrectRate() {
        return correctRate;
    }

    public void setCorrectRate(float correctRate) {
        this.correctRate = correctRate;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(String answerCount) {
        this.answerCount = answerCount;
    }

    public String getOrderCycle() {
        return orderCycle;
    }

    public void setOrderCycle(String orderCycle) {
        this.orderCycle = orderCycle;
    }

    public String getOrderCycleId() {
        return orderCycleId;
    }

    public void setOrderCycleId(String orderCycleId) {
        this.orderCycleId = orderCycleId;
    }
}
