/*
 * Field-less event class whose type alone is the whole message.
 */
package com.zaltatro.android.itembank.event;

public class LoginEvent {
}
