/*
 * Checked exception with no fields, message or constructors of its own.
 */
package com.zaltatro.android.dclib.net;

public class NoNetException extends Exception
{

}
