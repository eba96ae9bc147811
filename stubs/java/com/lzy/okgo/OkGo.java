// Stand-in for OkGo (com.lzy.net:okgo), not served: request builders over one shared OkHttp client.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

public class OkGo {
    // Default settings only: proxies come from ProxySelector.getDefault() (http.proxyHost/Port).
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static <T> PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static <T> GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
