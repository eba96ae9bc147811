/*
 * Sends HTTP requests through OkGo and turns their outcomes into callback calls. doPost and
 * postJson attach the token read by SP.getString as a userToken header. They parse a JSON envelope
 * of code, msg and data and route the result to HttpCallBack.onSuccess or onError. upload first
 * runs the image paths through BitmapCompressUtils, then posts the compressed files as multipart
 * parts. It relays begin, progress, success and error through a Handler to an UploadCallBack.
 * downLoad fetches a URL to a file and forwards OkGo's download events to a DownLoadCallBack.
 */
package com.zaltatro.android.itembank.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaltatro.android.dclib.net.BaseDataResult;
import com.zaltatro.android.dclib.net.BitmapCompressUtils;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.dclib.net.NoNetException;
import com.zaltatro.android.dclib.net.RequestLog;
import com.zaltatro.android.dclib.utils.JsonParser;
import com.zaltatro.android.dclib.utils.L;
import com.zaltatro.android.dclib.utils.NetConnectionUtils;
import com.zaltatro.android.dclib.utils.SP;
import com.zaltatro.android.dclib.utils.T;
import com.google.gson.JsonParseException;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Only upload checks this before starting. When no network is available it calls T.show with a
     * message and returns false, so the caller stops without invoking any callback.
     */
    private static boolean isNetValid(Context context) {
        if (!NetConnectionUtils.isNetworkAvailable(context)) {
            T.show("网络未连接");
            return false;
        }
        return true;
    }


    /**
     * Posts params as form fields and reports through httpCallBack: onBegin from onBefore, then
     * one of onSuccess or onError. type selects the class that the envelope's data field is parsed
     * into; pass null to skip data parsing.
     */
    public static void doPost(final String url, final Map<String, String> params, final Type type, final HttpCallBack httpCallBack) {
        PostRequest requestParams = OkGo.<String>post(url)
                .tag(url);

        // A userToken header is added only when a non-empty token is stored; otherwise the request
        // goes out without it.
        String token = SP.getString("token");
        if (!TextUtils.isEmpty(token)) {
            requestParams.headers("userToken", token);
        }
        // NO_CACHE makes each call go to the network instead of returning a cached body.
        requestParams
                .cacheMode(CacheMode.NO_CACHE)
                .params(params,true).execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                // Builds a RequestLog from url, method and params, passes its text to L.e, then
                // signals onBegin before the request is sent.
                RequestLog log = new RequestLog(url, "POST", params);
                L.e(log.toString());
                httpCallBack.onBegin();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                int httpCode = response.code();
                // Only 200, 404 and 500 are handled; any other status leaves the switch without
                // calling httpCallBack, so the caller sees onBegin but no outcome.
                switch (httpCode) {
                    case 200:
                        L.json(s);
                        try {
                            BaseDataResult result = new BaseDataResult();
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt yields 0 when code is missing or not a number, so an envelope
                            // without code is treated as success.
                            int code = jsonObject.optInt("code");
                            result.code = code;
                            // msg is copied only when the raw text contains the exact sequence
                            // "msg": so a body written with a space before the colon leaves
                            // result.msg unset.
                            if (s.contains("\"msg\":")) {
                                result.msg = jsonObject.optString("msg");
                            }
                            if (type != null) {
                                // data is parsed only when a type is given and the raw text holds
                                // "data":. optString turns a nested object into its JSON text,
                                // which JsonParser.fromJson then maps to type.
                                if (s.contains("\"data\":")) {
                                    result.data = JsonParser.fromJson(jsonObject.optString("data"), type);
                                }
                            }
                            if (code == 0) {
                                httpCallBack.onSuccess(result);
                            } else {
                                // Non-zero codes go to onError with code == 1 as the flag: code 1
                                // gives true, code 2 gives false. The envelope's msg goes with it
                                // and may be null when absent.
                                httpCallBack.onError(code == 1, result.msg);
                            }
                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            httpCallBack.onError(true, "服务器错误");
                        }

                        break;
                    case 404:
                        httpCallBack.onError(true, "请求的地址不存在");
                        break;
                    case 500:
                        httpCallBack.onError(true, "服务器错误");
                        break;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                L.e(e.getMessage());
                if (e instanceof SocketTimeoutException) {
                    httpCallBack.onError(true, "网络链接超时，请检查网络链接");
                } else if (e instanceof NoNetException) {
                    httpCallBack.onError(true, "网络未连接");
                } else if (e instanceof ConnectException) {
                    httpCallBack.onError(true, "网络连接失败，请检查网络连接");
                } else {
                    httpCallBack.onError(true, "网络请求失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Same envelope handling as doPost, but the body is the given json string sent via upJson
     * rather than form fields, and onBefore logs that string.
     */
    public static void postJson(final String url, final String json, final Type type, final HttpCallBack httpCallBack) {
        PostRequest postFormRequest = OkGo.<String>post(url)
                .tag(url);
        String token = SP.getString("token");
        if (!TextUtils.isEmpty(token)) {
            postFormRequest.headers("userToken", token);
        }
        postFormRequest
                .cacheMode(CacheMode.NO_CACHE)
        .upJson(json)
                .execute(new StringCallback() {

            @Override
            public void onBefore(BaseRequest request) {
                L.e("请求地址：" + url + "\t\n" +
                        "请求方式：" + request.getMethod() + "\t\n" +
                        "请求内容：" + json);
                httpCallBack.onBegin();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                int httpCode = response.code();
                switch (httpCode) {
                    case 200:
                        L.json(s);
                        try {
                            BaseDataResult result = new BaseDataResult();
                            JSONObject jsonObject = new JSONObject(s);
                            // As in doPost, a missing code reads as 0 and counts as success.
                            int code = jsonObject.optInt("code");
                            result.code = code;
                            if (s.contains("\"msg\":")) {
                                result.msg = jsonObject.optString("msg");
                            }
                            if (type != null) {
                                if (s.contains("\"data\":")) {
                                    result.data = JsonParser.fromJson(jsonObject.optString("data"), type);
                                }
                            }
                            if (code == 0) {
                                httpCallBack.onSuccess(result);
                            } else {
                                httpCallBack.onError(code == 1, result.msg);
                            }
                        } catch (JSONException | JsonParseException e) {
                            e.printStackTrace();
                            httpCallBack.onError(true, "服务器错误");
                        }

                        break;
                    case 404:
                        httpCallBack.onError(true, "请求的地址不存在");
                        break;
                    case 500:
                        httpCallBack.onError(true, "服务器错误");
                        break;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                L.e(e.getMessage());
                if (e instanceof SocketTimeoutException) {
                    httpCallBack.onError(true, "网络链接超时，请检查网络链接");
                } else if (e instanceof NoNetException) {
                    httpCallBack.onError(true, "网络未连接");
                } else if (e instanceof ConnectException) {
                    httpCallBack.onError(true, "网络连接失败，请检查网络连接");
                } else {
                    httpCallBack.onError(true, "网络请求失败，请稍后再试");
                }
            }
        });
    }


    /**
     * upload delivers these events through its Handler. The exception is a failed request, whose
     * onError is called directly from the OkGo callback.
     */
    public interface UploadCallBack {
        public void onBegin();

        public void onProgress(int process);

        /**
         * msg is a fixed success text. data is the parsed object, the raw res string, or the
         * server msg when no type was given.
         */
        public void onSuccess(String msg, Object data);

        public void onError(String msg);
    }

    /**
     * Compresses the images at filepaths and uploads the results together with params as one POST,
     * reporting through uploadCallBack. It returns at once, with no callback, when isNetValid
     * fails. type picks the class for the envelope's res field.
     */
    public static void upload(final Context context, final String url, final Map<String, String> params, final UploadCallBack uploadCallBack, final List<String> filepaths, final Type type) {
        if (!isNetValid(context)) {
            return;
        }

        // new Handler() binds to the calling thread's Looper, so upload must run on a thread that
        // has one. The what codes are 0 begin, 1 success, 2 error and 3 progress.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        uploadCallBack.onBegin();
                        break;
                    case 1:
                        uploadCallBack.onSuccess("上传成功", msg.obj);
                        break;
                    case 2:
                        uploadCallBack.onError(String.valueOf(msg.obj));
                        break;
                    case 3:
                        // obj is the Integer percentage sent by upProgress, unboxed here.
                        int progress = (int) msg.obj;
                        uploadCallBack.onProgress(progress);
                        break;
                }
            }
        };

        // Compression runs first; the request is built only in compressComplete, from the returned
        // paths rather than from filepaths.
        BitmapCompressUtils.compressImages(context, filepaths, 80, new BitmapCompressUtils.CompressCallBack() {
            @Override
            public void onBegin() {
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Exception e) {
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = "图片压缩过程出现异常";
                handler.sendMessage(msg);
            }

            @Override
            public void compressComplete(List<String> files) {
                // Unlike doPost, no userToken header is set, and the cache key and tag both come
                // from android.R.attr.action.
                PostRequest requestParams = OkGo.<String>post(url)
                        .cacheKey(String.valueOf(android.R.attr.action))
                        .tag(android.R.attr.action);
                requestParams.params(params);
                // A null or empty list sends params alone without switching to multipart.
                if (files != null && files.size() > 0) {
                    requestParams.isMultipart(true);
                    List<File> f = new ArrayList<>();
                    for (String path : files) {
                        f.add(new File(path));
                    }
                    L.e("files.size:" + f.size());
                    if (f.size() > 0) {
                        for (int i = 0; i < f.size(); i++) {
                            // Each part name is the current time in milliseconds followed by the
                            // index, e.g. 1234567 and index 2 give "12345672", so parts added in
                            // the same millisecond still get distinct names.
                            String fileName = "" + System.currentTimeMillis() + i;
                            L.e("fileName =" + fileName);
                            List<File> fs = new ArrayList<>();
                            // Every part carries a list holding exactly one file.
                            fs.add(f.get(i));
                            requestParams
                                    .addFileParams(fileName, fs);
                        }
                    }
                }
                requestParams.execute(new StringCallback() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        L.e("请求地址:" + url);
                        L.e("请求方式:" + "PostForm");
                        L.e("请求参数:" + request.getParams().toString());
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        L.e("result:" + s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // getInt and getString throw when "code" or "msg" is missing. The
                            // catch below then sends an error message.
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.getString("msg");
                            if (code == 0) {
                                if (type == null) {
                                    Message msg1 = new Message();
                                    msg1.what = 1;
                                    msg1.obj = msg;
                                    handler.sendMessage(msg1);
                                } else {
                                    // The success payload is read from res, not data as in doPost;
                                    // a missing res throws and lands in the outer catch as a
                                    // server error.
                                    String res = jsonObject.getString("res");
                                    boolean isParseSuccess = false;
                                    Object obj = null;
                                    try {
                                        obj = JsonParser.fromJson(res, type);
                                        isParseSuccess = true;
                                    } catch (Exception e) {
                                        isParseSuccess = false;
                                        L.e(e.getMessage() + "");
                                    } finally {
                                        // Fall back to the raw "res" string when parsing fails or yields nothing
                                        Message msg1 = new Message();
                                        msg1.what = 1;
                                        if (isParseSuccess && obj != null) {
                                            msg1.obj = obj;
                                        } else {
                                            msg1.obj = res;
                                        }
                                        handler.sendMessage(msg1);
                                    }
                                }
                            } else {
                                Message msg1 = new Message();
                                msg1.what = 2;
                                msg1.obj = msg;
                                handler.sendMessage(msg1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg1 = new Message();
                            msg1.what = 2;
                            msg1.obj = "服务器错误";
                            handler.sendMessage(msg1);
                        }
                    }

                    @Override
                    public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        Message msg = Message.obtain();
                        msg.what = 3;
                        // Progress is capped at 0.99 so onProgress never reports 100: 0.5 gives 50
                        // and 1.0 gives 99. Completion is signalled only by onSuccess.
                        float p = progress >= 1 ? 0.99f : progress;
                        msg.obj = (int) (p * 100);
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // This path calls uploadCallBack directly instead of posting to handler,
                        // and it separates only timeouts from all other failures.
                        if (e instanceof SocketTimeoutException) {
                            uploadCallBack.onError("网络链接超时，请检查网络链接");
                        } else {
                            L.e(e.getMessage());
                            uploadCallBack.onError("网络请求失败，请稍后再试");
                        }
                    }
                });
            }
        });
    }

    public interface DownLoadCallBack {
        public void onBegin();

        public void onProgress(long currentSize, long totalSize, int process);

        public void onSuccess(File f);

        public void onError(String msg);
    }


    /**
     * Downloads url with OkGo's FileCallback, which decides where the file is stored. There is no
     * network check and no token header.
     */
    public static void downLoad(final String url, final DownLoadCallBack downLoadCallBack) {
        GetRequest requestParams = OkGo.<File>get(url).tag(url);
        requestParams.execute(new FileCallback() {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                downLoadCallBack.onSuccess(file);
            }

            @Override
            public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                // progress is a 0-to-1 fraction scaled to a whole percent, so 0.505 gives 50 and a
                // finished download reports 100.
                downLoadCallBack.onProgress(currentSize, totalSize, (int) (progress * 100));
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Every failure reaches the caller as the same fixed message after the superclass
                // handler runs.
                downLoadCallBack.onError("网络出错，下载失败");
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                downLoadCallBack.onBegin();
            }
        });
    }
}
