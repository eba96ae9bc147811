/*
 * Converts objects to and from JSON with the Gson that Global.getGson() supplies; the Type
 * overload serves generic targets such as lists, which a Class cannot describe.
 */
package com.zaltatro.android.dclib.utils;

import com.zaltatro.android.dclib.Global;

import java.lang.reflect.Type;

public class JsonParser
{
    public static String toJson(Object obj)
    {
        return Global.getGson().toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> classOfT)
    {
        return Global.getGson().fromJson(json, classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT)
    {
        return Global.getGson().fromJson(json, typeOfT);
    }
}
