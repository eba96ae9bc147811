/*
 * Re-encodes a list of image files as JPEG copies in the app's cache directory on a new thread,
 * and reports back through a three-method callback. The order is onBegin first, then either
 * onError with the first failure or compressComplete with the output paths. Output paths are in
 * the same order as the input paths. Each input is decoded, written to its own cache file and
 * recycled before the next one is opened, so only one bitmap is held at a time.
 */
package com.zaltatro.android.dclib.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BitmapCompressUtils
{
    /**
     * UI work done in these methods has to be posted to the main thread, since Android views may
     * only be touched there.
     */
    public interface CompressCallBack
    {
        void onBegin();

        void onError(Exception e);

        void compressComplete(List<String> files);
    }

    /**
     * Re-encodes each image as JPEG at the given quality into the cache directory, on a worker
     * thread. The callback runs on that thread.
     */
    public static void compressImages(final Context context, final List<String> paths, final int quality, final CompressCallBack callBack)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                callBack.onBegin();
                List<String> files = new ArrayList<>();
                try
                {
                    // A null list is not an error: the loop is skipped and compressComplete
                    // receives an empty list.
                    if (paths != null)
                    {
                        for (int i = 0; i < paths.size(); i++)
                        {
                            Bitmap bitmap = BitmapFactory.decodeFile(paths.get(i));
                            // decodeFile returns null for a missing or undecodable file, and
                            // throwing here ends the whole batch through onError.
                            if (bitmap == null)
                            {
                                throw new IOException("cannot decode " + paths.get(i));
                            }
                            // The index keeps names within one batch distinct even when several
                            // files are written in the same millisecond.
                            File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + i + ".jpg");
                            FileOutputStream out = new FileOutputStream(file);
                            // The finally block closes the stream and frees the bitmap's pixels
                            // even if compress throws; the bitmap must not be used after recycle.
                            try
                            {
                                // quality is handed straight to Bitmap.compress, which takes 0 to
                                // 100.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                            } finally
                            {
                                out.close();
                                bitmap.recycle();
                            }
                            files.add(file.getAbsolutePath());
                        }
                    }
                } catch (Exception e)
                {
                    callBack.onError(e);
                    // Returning here keeps compressComplete from also running after an error.
                    return;
                }
                callBack.compressComplete(files);
            }
        }).start();
    }
}
