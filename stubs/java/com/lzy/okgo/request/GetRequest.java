// Stand-in for OkGo's GetRequest (com.lzy.net:okgo), not served.
package com.lzy.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    protected Request.Builder builder(RequestBody body) {
        return new Request.Builder().url(url);
    }
}
