package com.zaltatro.android.dclib.net;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public int code;
    public String msg;


    public BaseDataResult toDataResult()
    {
        BaseDataResult baseDataResult = new BaseDataResult(code,msg);
        return baseDataResult;
    }
}
