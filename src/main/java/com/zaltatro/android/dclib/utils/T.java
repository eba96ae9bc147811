/*
 * Shows short toasts through a static context that init must set before show is called.
 */
package com.zaltatro.android.dclib.utils;

import android.content.Context;
import android.widget.Toast;

public class T
{
    public static Context context;

    public static void init(Context context)
    {
        T.context = context;
    }

    public static void show(String msg)
    {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
