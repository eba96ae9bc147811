package com.zaltatro.android.itembank.activity;

/**
 * The data of the generateOrder answer: result is the order string handed to the payment SDK.
 */
public class ZhiFuResult {
    private String result;

    public String getResult() {
        return result;
    }
}
