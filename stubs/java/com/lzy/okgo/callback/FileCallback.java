// Stand-in for OkGo's FileCallback (com.lzy.net:okgo), not served: saves the body to a file named after
// the URL's last path segment, in the folder of System property java.io.tmpdir (the app's cache folder on Android).
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class FileCallback extends AbsCallback<File> {
    @Override
    public File convertSuccess(Response response) throws Exception {
        List<String> segments = response.request().url().pathSegments();
        String name = segments.get(segments.size() - 1);
        File file = new File(System.getProperty("java.io.tmpdir"), name.isEmpty() ? "download" : name);
        ResponseBody body = response.body();
        Counter counter = counter(body.contentLength(), false);
        byte[] buf = new byte[8192];
        try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                counter.add(n);
            }
        }
        return file;
    }
}
