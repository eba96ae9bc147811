/*
 * Static logging helpers over the Logger library, all writing at error level under one shared tag.
 */
package com.zaltatro.android.dclib.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

public class L
{
    public static String TAG = "TAG";

    public static void setTAG(String TAG)
    {
        L.TAG = TAG;
        // Reinitialises Logger with the new tag, no stack method lines and no thread info.
        Logger.init(L.TAG).methodCount(0).hideThreadInfo();
    }

    public static void e(String msg)
    {
        Logger.log(Log.ERROR, TAG, msg, null);
    }

    /**
     * Writes the string twice: once as a plain error line and once through Logger's JSON
     * formatting.
     */
    public static void json(String json)
    {
        e(json);
        Logger.json(json);
    }

    public static void json(Object json)
    {
        String jsonStr = new Gson().toJson(json);
        e(jsonStr);
        Logger.json(jsonStr);
    }
}
