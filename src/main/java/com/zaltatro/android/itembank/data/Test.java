/*
 * Empty class with no fields or methods.
 */
package com.zaltatro.android.itembank.data;

public class Test {

}
