/*
 * Tests HttpUtils.upload, HttpUtils.downLoad and BitmapCompressUtils.compressImages. Uploads go
 * either to the backend's upload URL or to a local HttpServer that is started once per class. That
 * server counts requests in `hits` and answers every one with the bytes in the static `answer`,
 * which a test sets before calling. One shared UploadCallBack stores its outcome in `result`, so
 * upload() clears it after each call and tests read it only after waiting.
 */
package com.zaltatro.android.itembank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.dclib.net.BitmapCompressUtils;
import com.zaltatro.android.itembank.data.bean.UpLoadHeadResult;
import com.zaltatro.android.itembank.utils.HttpUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** HttpUtils.upload (to the stand-in's POST /upload, or a local endpoint with set answers) and HttpUtils.downLoad. */
public class UploadDownloadTest extends BackendTest {
    private static String local;
    /**
     * Volatile because the server thread reads it while test code writes it. It must be set before
     * any request reaches the local server, or the handler hits a null array.
     */
    private static volatile byte[] answer;
    /**
     * Counts the requests the local server has received; tests compare it before and after a call
     * to tell whether anything was sent.
     */
    private static final AtomicInteger hits = new AtomicInteger();

    private final Context app = RuntimeEnvironment.getApplication();
    private final List<Integer> progress = new ArrayList<>();
    private boolean begun;
    private Object result;
    /**
     * onSuccess keeps the data only when the message is 上传成功 and otherwise keeps the message, and
     * onError prefixes "error ", so the single `result` field tells success data, other messages
     * and errors apart.
     */
    private final HttpUtils.UploadCallBack callBack = new HttpUtils.UploadCallBack() {
        public void onBegin() {
            begun = true;
        }

        public void onProgress(int p) {
            progress.add(p);
        }

        public void onSuccess(String msg, Object data) {
            result = msg.equals("上传成功") ? data : msg;
        }

        public void onError(String msg) {
            result = "error " + msg;
        }
    };

    /** A local endpoint answering every request with `answer`. */
    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system choose a free port, and the URL is built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            ex.getRequestBody().readAllBytes();
            // The declared length matches the bytes written, so the client receives a complete
            // fixed-length body.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        local = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void uploadPostsTwoImagesCompressedAt80WithProgressBelow100() throws Exception {
        List<String> paths = Arrays.asList(image(Color.RED), image(Color.BLUE));
        // The TypeToken makes res parse as a list of URLs, one for each uploaded image in order.
        HttpUtils.upload(app, "http://quizbank.example/upload", null, callBack, paths, new TypeToken<List<String>>() {}.getType());
        waitFor(() -> result != null);
        List<?> urls = (List<?>) result;
        assertEquals(2, urls.size());
        for (int i = 0; i < 2; i++) {
            byte[] stored = OkGo.client().newCall(new Request.Builder().url((String) urls.get(i)).build()).execute().body().bytes();
            // Each stored file must equal its source re-encoded as JPEG at quality 80, which shows
            // that upload compresses the images before sending them.
            assertArrayEquals(jpeg(paths.get(i), 80), stored);
        }
        // The largest progress value reported must be 99, so progress never reaches 100 during the
        // upload.
        assertEquals(99, (int) Collections.max(progress));
    }

    /** Code 0: res parsed into the type, the msg without a type, res as text when unparsable; another code: its msg as
     *  error; a missing code, msg or res (when typed): an error. */
    @Test
    public void uploadAnswers() {
        Type type = new TypeToken<UpLoadHeadResult>() {}.getType();
        // upload() turns the single quotes into double quotes before serving the answer.
        assertEquals("p", ((UpLoadHeadResult) upload("{'code':0,'msg':'m','res':{'userPic':'p'}}", type)).getUserPic());
        assertEquals("m", upload("{'code':0,'msg':'m','res':{}}", null));
        // A res that cannot become UpLoadHeadResult is returned as its JSON text, here [1].
        assertEquals("[1]", upload("{'code':0,'msg':'m','res':[1]}", type));
        assertEquals("error bad", upload("{'code':2,'msg':'bad'}", type));
        // Without msg, even code 0 is an error. With a type, a missing res is an error too, and a
        // missing code is an error either way.
        assertEquals("error 服务器错误", upload("{'code':0,'res':{}}", null));
        assertEquals("error 服务器错误", upload("{'code':0,'msg':'m'}", type));
        assertEquals("error 服务器错误", upload("{'msg':'m'}", null));
    }

    @Test
    public void uploadOfflineToastsAndSendsNothing() throws Exception {
        // Clearing the active network makes upload treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int before = hits.get();
        HttpUtils.upload(app, local, null, callBack, Collections.emptyList(), null);
        // The fixed sleep gives any request time to reach the local server, so an unchanged hits
        // count means nothing was sent.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());
        assertFalse(begun);
        assertEquals(before, hits.get());
    }

    @Test
    public void downLoadFetchesAFileWholeWithProgress() throws Exception {
        // 300000 random bytes give a body that is not trivially small, and random content exposes
        // any corruption.
        answer = new byte[300000];
        new Random().nextBytes(answer);
        AtomicReference<File> file = new AtomicReference<>();
        List<Long> sizes = new ArrayList<>();
        HttpUtils.downLoad(local + "file.bin", new HttpUtils.DownLoadCallBack() {
            public void onBegin() {
            }

            public void onProgress(long current, long total, int process) {
                sizes.addAll(Arrays.asList(current, total, (long) process));
            }

            public void onSuccess(File f) {
                file.set(f);
            }

            public void onError(String msg) {
            }
        });
        waitFor(() -> file.get() != null);
        assertArrayEquals(answer, Files.readAllBytes(file.get().toPath()));
        // Each callback appends current, total and percent, so the last three values must be the
        // full size twice and then 100.
        assertEquals(Arrays.asList(300000L, 300000L, 100L), sizes.subList(sizes.size() - 3, sizes.size()));
    }

    /** BitmapCompressUtils writes each image as a JPEG at the quality given into the cache dir, or reports an image it cannot read. */
    @Test
    public void compressImagesOutput() throws Exception {
        List<String> paths = Arrays.asList(image(Color.GREEN), image(Color.RED));
        List<?> files = (List<?>) compress(paths);
        for (int i = 0; i < 2; i++) {
            File f = new File((String) files.get(i));
            // Compressed files go directly into the app's cache dir, each equal to its source
            // re-encoded as JPEG at quality 30.
            assertEquals(app.getCacheDir(), f.getParentFile());
            assertArrayEquals(jpeg(paths.get(i), 30), Files.readAllBytes(f.toPath()));
        }
        // Appending x to the second path names a file that does not exist, so the callback
        // receives an IOException instead of a list.
        assertEquals(java.io.IOException.class, compress(Arrays.asList(paths.get(0), paths.get(1) + "x")).getClass());
    }

    /** Uploads nothing to the local endpoint answering json; gives the result, or null when none came. */
    private Object upload(String json, Type type) {
        answer = json.replace('\'', '"').getBytes();
        int before = hits.get();
        HttpUtils.upload(app, local, null, callBack, Collections.emptyList(), type);
        // Stops waiting once a result has arrived, or once the server was hit and OkGo has no
        // calls running, which covers answers that produce no callback; idling the looper then
        // delivers any callback already posted.
        waitFor(() -> result != null || hits.get() > before && OkGo.client().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        Object r = result;
        // Resetting result keeps one call's outcome from satisfying the next call's wait.
        result = null;
        return r;
    }

    private Object compress(List<String> paths) {
        AtomicReference<Object> out = new AtomicReference<>();
        BitmapCompressUtils.compressImages(app, paths, 30, new BitmapCompressUtils.CompressCallBack() {
            public void onBegin() {
            }

            public void onError(Exception e) {
                out.set(e);
            }

            public void compressComplete(List<String> files) {
                out.set(files);
            }
        });
        waitFor(() -> out.get() != null);
        return out.get();
    }

    /**
     * A 40x30 bitmap with one white pixel at (3,4), so the image is not a single flat colour; each
     * file gets a unique temp name under filesDir.
     */
    private String image(int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        b.setPixel(3, 4, Color.WHITE);
        File f = File.createTempFile("img", ".png", app.getFilesDir());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /**
     * Builds the expected JPEG bytes for a source file at the given quality, for byte-for-byte
     * comparison.
     */
    private static byte[] jpeg(String path, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        BitmapFactory.decodeFile(path).compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
