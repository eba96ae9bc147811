/*
 * Drives HttpUtils.doPost through a capturing HttpCallBack and checks which outcome, message and
 * toast each kind of reply produces. The post helper clears toasts, posts, and runs the main
 * looper through waitFor until onSuccess or onError fills a one-slot array, so each call returns
 * one outcome. Answers come from the shared backend, set per endpoint path with force and fail. A
 * second local HttpServer answers with an unknown code, and a just-closed port gives a refused
 * connection. postVia swaps http.proxyPort for one call and always restores it, so later tests
 * still reach the backend.
 */
package com.zaltatro.android.itembank;

import com.sun.net.httpserver.HttpServer;
import com.zaltatro.android.dclib.net.HttpCallBack;
import com.zaltatro.android.itembank.config.Urls;
import com.zaltatro.android.itembank.data.bean.UserInfo;
import com.zaltatro.android.itembank.utils.HttpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

/** HttpUtils.doPost's result handling: server codes, HTTP failures and a refused connection. */
public class HttpUtilsPostTest extends BackendTest {

    /** Posts and returns {code, msg, data} on success or {"error", msg} on error. */
    private static Object[] post(String url, Map<String, String> params) {
        // A one-element array lets the callback, which runs later, hand its result back, since an
        // inner class can only capture effectively final locals.
        Object[][] got = new Object[1][];
        // Cleared first so any toast seen afterwards belongs to this post; some tests assert that
        // none appeared.
        ShadowToast.reset();
        HttpUtils.doPost(url, params, UserInfo.class, new HttpCallBack(RuntimeEnvironment.getApplication(), false) {
            @Override
            protected void onSuccess(int code, String msg, Object data) {
                got[0] = new Object[]{code, msg, data};
            }

            @Override
            public void onError(boolean isNeedNetToast, String errMsg) {
                // The base class's error handling runs before the message is recorded.
                super.onError(isNeedNetToast, errMsg);
                got[0] = new Object[]{"error", errMsg};
            }
        });
        // If neither callback fires, waitFor fails the test with "timed out" after 15 s instead of
        // hanging.
        waitFor(() -> got[0] != null);
        return got[0];
    }

    private static Map<String, String> login(boolean right) {
        Map<String, String> p = new HashMap<>();
        p.put("userAccount", "demo");
        // The right password is read from the backend's current record for demo, so it stays
        // correct even when another test has changed and restored it.
        p.put("userPwd", right ? backend.user("demo").get("userPwd") : "x");
        return p;
    }

    /** Posts to a host never used before (no pooled connection), through the proxy at this port. */
    private static Object[] postVia(int proxyPort) {
        // Saved so the finally block can put the backend's port back, even when the post throws.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        try {
            return post("http://elsewhere" + proxyPort + ".example/x", null);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void serverCodes() throws Exception {
        Object[] r = post(Urls.LOGIN, login(true));
        assertEquals(0, r[0]);
        assertEquals("演示用户", ((UserInfo) r[2]).getName());
        Map<String, String> p = new HashMap<>();
        p.put("userPhone", "13977778888");
        p.put("type", "0");
        // A success with no data comes back as code 0 with a null third element, and a success
        // shows no toast.
        assertArrayEquals(new Object[]{0, "验证码已发送", null}, post(Urls.GET_CODE, p));
        assertNull(getTextOfLatestToast());

        // A wrong password reaches onError with the server's message, and that message is also
        // toasted.
        assertArrayEquals(new Object[]{"error", "账号或密码错误"}, post(Urls.LOGIN, login(false)));
        assertEquals("账号或密码错误", getTextOfLatestToast());
        // Code 0 with an array where a UserInfo object is expected ends in onError with the
        // server-error message rather than in onSuccess.
        backend.force("user/phone/Login", 200, "{\"code\":0,\"msg\":\"m\",\"data\":[]}");
        assertArrayEquals(new Object[]{"error", "服务器错误"}, post(Urls.LOGIN, login(true)));

        // Port 0 lets the OS pick a free port; every request gets code 2 and its own message,
        // which reaches onError but is not toasted.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", ex -> {
            byte[] body = "{\"code\":2,\"msg\":\"其他\"}".getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        try {
            assertArrayEquals(new Object[]{"error", "其他"}, postVia(other.getAddress().getPort()));
            assertNull(getTextOfLatestToast());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void httpAndConnectionFailures() throws Exception {
        backend.fail("user/phone/Login", 404);
        assertArrayEquals(new Object[]{"error", "请求的地址不存在"}, post(Urls.LOGIN, login(true)));
        assertEquals("请求的地址不存在", getTextOfLatestToast());
        backend.fail("user/phone/Login", 500);
        assertArrayEquals(new Object[]{"error", "服务器错误"}, post(Urls.LOGIN, login(true)));
        assertEquals("服务器错误", getTextOfLatestToast());

        // Binding and closing a ServerSocket yields a port nobody listens on, so using it as the
        // proxy makes the connection fail and produces the network-failure message and toast.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertArrayEquals(new Object[]{"error", "网络连接失败，请检查网络连接"}, postVia(closed));
        assertEquals("网络连接失败，请检查网络连接", getTextOfLatestToast());
    }
}
