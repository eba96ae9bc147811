/*
 * A read-only pair: the int count nums and the float accuracy.
 */
package com.zaltatro.android.itembank.data.bean;

public class XueQingFenXiResult {

    private int nums;//答题数
    private float accuracy;//正确率

    public int getNums() {
        return nums;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
