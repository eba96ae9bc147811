/*
 * Loads the image at a URL into an ImageView through Glide, with the request tied to the given
 * context.
 */
package com.zaltatro.android.dclib.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class DCImageLoader
{
    public static void load(Context context, String url, ImageView imageView)
    {
        Glide.with(context).load(url).into(imageView);
    }
}
