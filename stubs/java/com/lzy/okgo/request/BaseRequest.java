// Stand-in for OkGo's BaseRequest (com.lzy.net:okgo), not served: collects url, headers, params, files
// or JSON, then sends them with the shared OkHttp client. Every HTTP answer (any code) goes to onSuccess;
// only a request that could not be sent or read goes to onError.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public abstract class BaseRequest<R extends BaseRequest<R>> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, List<File>> files = new LinkedHashMap<>();
    protected String json;
    protected boolean multipart;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    /**
     * This stub ignores the cache mode, unlike OkGo, which stores it to decide whether responses
     * are cached or read back from its cache.
     */
    public R cacheMode(CacheMode cacheMode) {
        return self();
    }

    /**
     * The key is dropped here, while OkGo keeps it as the key of the cached response.
     */
    public R cacheKey(String cacheKey) {
        return self();
    }

    public R params(Map<String, String> params) {
        return params(params, true);
    }

    /** Params are single-valued here, so a key given again always replaces its value. */
    public R params(Map<String, String> params, boolean replace) {
        if (params != null) {
            this.params.putAll(params);
        }
        return self();
    }

    public R upJson(String json) {
        this.json = json;
        return self();
    }

    public R isMultipart(boolean multipart) {
        this.multipart = multipart;
        return self();
    }

    public R addFileParams(String key, List<File> files) {
        List<File> list = this.files.get(key);
        if (list == null) {
            this.files.put(key, list = new ArrayList<>());
        }
        list.addAll(files);
        return self();
    }

    public abstract String getMethod();

    /** The form params; files are listed under their keys (by name). */
    public Map<String, Object> getParams() {
        Map<String, Object> all = new LinkedHashMap<String, Object>(params);
        all.putAll(files);
        return all;
    }

    protected abstract Request.Builder builder(RequestBody body);

    protected RequestBody body() {
        if (json != null) {
            return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        }
        if (!multipart && files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            parts.addFormDataPart(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, List<File>> e : files.entrySet()) {
            for (File f : e.getValue()) {
                String type = URLConnection.guessContentTypeFromName(f.getName());
                parts.addFormDataPart(e.getKey(), f.getName(),
                        RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), f));
            }
        }
        return parts.build();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        OkGo.onMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                Request request;
                try {
                    Request.Builder b = builder(new ProgressBody(body(), callback)).tag(tag);
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        b.header(e.getKey(), e.getValue());
                    }
                    request = b.build();
                } catch (RuntimeException e) {
                    // e.g. a malformed URL: the request cannot be sent
                    fail(callback, null, null, e);
                    return;
                }
                OkGo.client().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(final Call call, final IOException e) {
                        fail(callback, call, null, e);
                    }

                    @Override
                    public void onResponse(final Call call, final Response response) {
                        final T t;
                        try {
                            t = callback.convertSuccess(response);
                        } catch (Exception e) {
                            fail(callback, call, response, e);
                            return;
                        }
                        OkGo.onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(t, call, response);
                            }
                        });
                    }
                });
            }
        });
    }

    private static void fail(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        OkGo.onMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }

    /** Counts the bytes written out for the callback's upProgress. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final AbsCallback<?> callback;

        ProgressBody(RequestBody body, AbsCallback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final AbsCallback<?>.Counter counter = callback.counter(contentLength(), true);
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long count) throws IOException {
                    super.write(source, count);
                    counter.add(count);
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
