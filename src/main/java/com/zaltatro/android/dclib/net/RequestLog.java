/*
 * Holds a request's URL, method and parameters, and formats them as three labelled lines; the map
 * prints through its own toString, and a null field prints as "null".
 */
package com.zaltatro.android.dclib.net;

import java.util.Map;

public class RequestLog
{
    private String url;
    private String method;
    private Map<String, String> params;

    public RequestLog(String url, String method, Map<String, String> params)
    {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    @Override
    public String toString()
    {
        return "请求地址：" + url + "\t\n" +
                "请求方式：" + method + "\t\n" +
                "请求参数：" + params;
    }
}
