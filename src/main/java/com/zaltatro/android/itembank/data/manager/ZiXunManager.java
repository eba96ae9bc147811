/*
 * Empty class with no fields or methods, so nothing here runs.
 */
package com.zaltatro.android.itembank.data.manager;

public class ZiXunManager {
}
