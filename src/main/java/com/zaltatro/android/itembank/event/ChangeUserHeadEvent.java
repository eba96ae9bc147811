/*
 * Field-less event type; MineFragment subscribes to it and reloads the stored head picture.
 */
package com.zaltatro.android.itembank.event;

public class ChangeUserHeadEvent {
}
