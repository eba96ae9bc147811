/*
 * Field-less event class; its type is its only content.
 */
package com.zaltatro.android.itembank.event;

public class XuFeiEvent {
}
