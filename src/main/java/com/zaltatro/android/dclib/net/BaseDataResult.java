/*
 * Response result that adds an untyped data payload to the inherited code and message.
 */
package com.zaltatro.android.dclib.net;

public class BaseDataResult extends BaseResult
{
    public Object data;

    public BaseDataResult()
    {

    }
    public BaseDataResult(int code, String msg)
    {
        super.code = code;
        super.msg = msg;
    }
}
