/*
 * Holds one shared Gson instance, exposed both as a field and through a getter.
 */
package com.zaltatro.android.dclib;

import com.google.gson.Gson;

public class  Global
{
    public static final Gson gson = new Gson();

    public static Gson getGson()
    {
        return gson;
    }
}
