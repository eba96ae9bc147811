/*
 * Static key-value store over one private SharedPreferences file named by FILE_NAME, holding
 * strings, ints, booleans, and objects serialised to JSON strings. init must receive a Context
 * before any other call, because every accessor opens the file through it; only putObj checks
 * this. Objects round-trip through putObj and getObj, which write and read the same string entry
 * that put(String, String) and getString use.
 */
package com.zaltatro.android.dclib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.lang.reflect.Type;

public class SP
{
    private static Context context;
    public static final String FILE_NAME = "itemback";

    public static void init(Context context)
    {
        SP.context = context;
    }

    private static boolean validate()
    {
        return SP.context != null;
    }

    public static void put(String key, String value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is stored when put returns; each typed put and
        // get below follows the same open-then-edit pattern.
        sharedPreferences.edit().putString(key,value).commit();
    }

    public static String getString(String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads back as the empty string; getInt and getboolean likewise default to
        // 0 and false.
        return sharedPreferences.getString(key,"");
    }


    public static void put(String key, int value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key,value).commit();
    }

    public static int getInt(String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key,0);
    }

    public static void put(String key, boolean value)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(key,value).commit();
    }

    public static boolean getboolean(String key)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key,false);
    }

    public static void putObj(String key, Object obj)
    {

        // Throws IllegalArgumentException before serialising when init has not run; the message
        // tells the caller to call SP.init() in the Application first.
        if(!validate())
        {
            throw new IllegalArgumentException("请首先在Application中调用SP.init()方法，再使用putObj()");
        }

        String string = JsonParser.toJson(obj);
        put(key,string);
    }

    public static <T>T getObj(String key, Class classOfT) {

        String json = getString(key);
        // An absent or empty entry yields null without parsing; otherwise the stored JSON is
        // parsed as classOfT and cast unchecked to T.
        return TextUtils.isEmpty(json) ?  null: JsonParser.fromJson(json, (Class<T>)classOfT);
    }


    public static <T>T getObj(String key, Type typeOfT) {
        String json = getString(key);
        // Same lookup as above, but takes a reflective Type, as built by a Gson TypeToken, for
        // generic targets.
        return TextUtils.isEmpty(json) ?  null:  JsonParser.fromJson(json, typeOfT);
    }
}
