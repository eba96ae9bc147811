/*
 * Serializable response status of code and message; toDataResult copies both into a new
 * BaseDataResult whose data is left unset.
 */
package com.zaltatro.android.dclib.net;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public int code;
    public String msg;


    public BaseDataResult toDataResult()
    {
        return new BaseDataResult(code,msg);
    }
}
