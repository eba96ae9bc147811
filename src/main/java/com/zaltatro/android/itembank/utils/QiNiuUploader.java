/*
 * Declares an empty class with no fields or methods and no behavior.
 */
package com.zaltatro.android.itembank.utils;

public class QiNiuUploader {
}
