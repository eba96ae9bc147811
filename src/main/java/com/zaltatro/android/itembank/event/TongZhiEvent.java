/*
 * Field-less event; MineFragment handles it by repeating its renewal-notice request.
 */
package com.zaltatro.android.itembank.event;

public class TongZhiEvent {
}
