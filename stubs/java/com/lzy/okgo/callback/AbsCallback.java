// Stand-in for OkGo's AbsCallback (com.lzy.net:okgo), not served. Every method is called on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
    /** Turns the response (any HTTP code) into the result; runs on OkHttp's thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onBefore(BaseRequest request) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    /** Counts the bytes sent (up) or received, reporting upProgress or downloadProgress on the main thread at most every 100 ms and at the end. */
    public Counter counter(long total, boolean up) {
        return new Counter(total, up);
    }

    public class Counter {
        private final long total;
        private final boolean up;
        private final long start = System.currentTimeMillis();
        private long current;
        private long last;

        Counter(long total, boolean up) {
            this.total = total;
            this.up = up;
        }

        public void add(long count) {
            current += count;
            long now = System.currentTimeMillis();
            if (now - last >= 100 || current == total) {
                last = now;
                final long size = current;
                final long speed = size * 1000 / Math.max(1, now - start);
                final float progress = total > 0 ? size * 1f / total : 0;
                OkGo.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (up) {
                            upProgress(size, total, progress, speed);
                        } else {
                            downloadProgress(size, total, progress, speed);
                        }
                    }
                });
            }
        }
    }
}
