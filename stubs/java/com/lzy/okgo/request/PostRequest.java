// Stand-in for OkGo's PostRequest (com.lzy.net:okgo), not served.
package com.lzy.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    protected Request.Builder builder(RequestBody body) {
        return new Request.Builder().url(url).post(body);
    }
}
