/*
 * Backend stand-in: a small in-memory replacement for the app's server, for the tests and the start
 * command. It runs on the JDK's com.sun.net.httpserver on a free loopback port and the app reaches it as
 * its HTTP proxy (http.proxyHost/http.proxyPort), so it routes on the request path whatever the host:
 * the 22 calls under /TiKu/, the Qiniu form upload (POST /), a plain multipart upload (POST /upload), and
 * GET for uploaded files, pictures and detail pages. The calls under /TiKu/ are served over HTTPS only:
 * a second loopback port takes CONNECT as the app's HTTPS proxy (https.proxyHost/https.proxyPort), ends
 * TLS in each tunnel with a certificate that keytool makes at start for the API's host (trustStore() for
 * clients), and passes the requests to a second server with the same routes. Its data is data.json
 * beside it; accounts, codes, answers, purchases, orders, feedback and uploads are kept in memory.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend implements HttpHandler {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long DAY = 24L * 3600 * 1000;
    private static final String JSON = "application/json;charset=utf-8";
    private static final List<String> USER_CALLS = Arrays.asList("user/phone/updUserPwd", "user/phone/WangShanGeRen",
            "tool/phone/feedBack", "user/phone/getQiNiuRequire", "user/phone/updateUserPic", "global/phone/getTiMu",
            "tiku/Phone/getAllRubric", "tiku/Phone/submitRubric", "tiku/Phone/myErrors", "tiku/Phone/xueQingFenXi",
            "opendcourse/Phone/queryAllOpenCourse", "tool/phone/inform", "pay/Phone/generateOrder");
    private static final String[] PROFILE = {"userName", "userEmail", "userPhone", "userQQ", "userShenFen", "userAddress"};

    private final HttpServer server;
    private final HttpServer secure;                                    // the requests that came over TLS
    private final ServerSocket tunnels;
    private final File keyStore;
    private final SSLContext tls;
    private final JsonObject data;
    private final String domain;
    private final Random random = new SecureRandom();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>(); // account -> fields (wire names)
    private final Map<String, String> tokens = new HashMap<>();         // userToken -> account
    private final Map<String, String> codes = new HashMap<>();          // phone -> "type:code"
    private final Map<Integer, JsonObject> questions = new LinkedHashMap<>();
    private final List<JsonObject> answers = new ArrayList<>();         // in submission order
    private final Map<String, long[]> purchases = new HashMap<>();      // account/courseId -> {cycleId, expiry}
    private final List<String> feedbacks = new ArrayList<>(), orders = new ArrayList<>();
    private final Map<String, Long> upTokens = new HashMap<>();         // Qiniu token -> deadline
    private final Map<String, byte[]> files = new HashMap<>();          // path -> bytes (uploads, pictures)
    private final Map<String, String> pages = new HashMap<>();          // path -> html
    private final Map<String, Object[]> failures = new HashMap<>();     // path end -> forced HTTP status and body
    private final JsonArray news = new JsonArray(), banners = new JsonArray(), notices = new JsonArray();

    private Backend() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(Backend.class.getResourceAsStream("data.json"), UTF_8))
                .getAsJsonObject();
        domain = str(data, "domain");
        for (JsonElement u : data.getAsJsonArray("users")) {
            Map<String, String> m = GSON.fromJson(u, new TypeToken<Map<String, String>>() {}.getType());
            users.put(m.get("userAccount"), m);
        }
        for (JsonElement q : data.getAsJsonArray("questions")) {
            questions.put(q.getAsJsonObject().get("rubricId").getAsInt(), q.getAsJsonObject());
        }
        String site = str(data, "site");
        int i = 0;
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject(), item = obj("title", str(n, "title"), "time", str(n, "time"),
                    "picUrl", picture(domain + "pic/news" + ++i + ".png"), "htmlUrl", page(site + "news" + i + ".html", n, "time"));
            news.add(item);
            if (n.has("banner")) {
                banners.add(item);
            }
        }
        i = 0;
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            notices.add(obj("title", str(n, "title"), "date", str(n, "date"),
                    "pic", picture(domain + "pic/notice" + ++i + ".png"), "url", page(site + "notice" + i + ".html", n, "date")));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        keyStore = File.createTempFile("backend", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        tls = sslContext(URI.create(str(data, "site")).getHost());
        secure = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.createContext("/", this);
        secure.start();
        tunnels = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** A key and self-signed certificate for host, made by the JDK's keytool into keyStore. */
    private SSLContext sslContext(String host) throws IOException {
        try {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "backend",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=" + host, "-ext", "SAN=dns:" + host,
                    "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "backend").inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, "backend".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "backend".toCharArray());
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            // Sets up the JDK's TLS classes now, while its own providers answer: a provider put first later
            // (as Robolectric puts Conscrypt) can't give them all their curves.
            c.createSSLEngine();
            return c;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
    }

    private void acceptTunnels() {
        while (true) {
            try {
                Socket client = tunnels.accept();
                daemon(() -> tunnel(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads a CONNECT request's head, answers 200, ends TLS and passes what comes to the secure server, whatever host was named. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int last = 0; last != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    throw new IOException("no CONNECT");
                }
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
            SSLSocket c = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            c.setUseClientMode(false);
            Socket s = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort());
            daemon(() -> pipe(s, c));
            pipe(c, s);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Copies from one socket to the other until either ends, then closes the other. */
    private static void pipe(Socket from, Socket to) {
        try (Socket t = to) {
            from.getInputStream().transferTo(t.getOutputStream());
        } catch (IOException e) {
            // either side has closed
        }
    }

    // ---- API for tests and the start command ----

    public static Backend start() {
        try {
            return new Backend();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port of the HTTPS proxy, which takes CONNECT. */
    public int tunnelPort() {
        return tunnels.getLocalPort();
    }

    /** The PKCS12 store (password "backend") holding the HTTPS certificate, for clients to trust. */
    public String trustStore() {
        return keyStore.getPath();
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnels.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The last auth code sent to this phone and not yet used, or null. */
    public synchronized String lastCode(String phone) {
        String c = codes.get(phone);
        return c == null ? null : c.substring(2);
    }

    /** Records a paid purchase (or renewal) of a course: the only way a course becomes bought. */
    public synchronized void recordPurchase(String userAccountOrPhone, int courseId, int cycleId, int days) {
        Map<String, String> u = user0(userAccountOrPhone);
        if (u == null || course(courseId) == null || cycle(cycleId) == null) {
            throw new IllegalArgumentException("unknown user, course or cycle");
        }
        String key = u.get("userAccount") + "/" + courseId;
        long now = System.currentTimeMillis(), from = purchases.containsKey(key) ? Math.max(purchases.get(key)[1], now) : now;
        purchases.put(key, new long[]{cycleId, from + days * DAY});
    }

    public synchronized List<String> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** Order strings answered by generateOrder, oldest first. */
    public synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    /** A copy of the account's stored fields (wire names: userPwd, userName, userPic, ...), or null. */
    public synchronized Map<String, String> user(String accountOrPhone) {
        Map<String, String> u = user0(accountOrPhone);
        return u == null ? null : new HashMap<>(u);
    }

    /** The next request whose path ends with pathEnd is answered with this HTTP status. */
    public synchronized void fail(String pathEnd, int status) {
        force(pathEnd, status, "forced failure");
    }

    /** The next request whose path ends with pathEnd is answered with this HTTP status and body. */
    public synchronized void force(String pathEnd, int status, String body) {
        failures.put(pathEnd, new Object[]{status, body});
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Object[] r;
        try {
            r = route(ex, readAll(ex.getRequestBody()));
        } catch (Exception e) {
            e.printStackTrace();
            r = reply(500, "text/plain", String.valueOf(e));
        }
        byte[] out = (byte[]) r[2];
        ex.getResponseHeaders().set("Content-Type", (String) r[1]);
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        ex.sendResponseHeaders((Integer) r[0], out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object[] route(HttpExchange ex, byte[] in) throws Exception {
        String path = String.valueOf(ex.getRequestURI().getPath()), method = ex.getRequestMethod();
        for (String end : new ArrayList<>(failures.keySet())) {
            if (path.endsWith(end)) {
                Object[] f = failures.remove(end);
                return reply((Integer) f[0], "text/plain", (String) f[1]);
            }
        }
        if (method.equals("GET")) {
            return files.containsKey(path) ? new Object[]{200, path.endsWith(".png") ? "image/png" : "application/octet-stream",
                    files.get(path)} : pages.containsKey(path) ? reply(200, "text/html;charset=utf-8", pages.get(path)) : notFound();
        } else if (method.equals("POST") && (path.equals("/") || path.equals("/upload"))) {
            return upload(ex, in, path.equals("/"));
        } else if (!method.equals("POST") || !path.startsWith("/TiKu/") || ex.getHttpContext().getServer() != secure) {
            return notFound();
        }
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(in, UTF_8)));
        String call = path.substring(6), account = tokens.get(ex.getRequestHeaders().getFirst("userToken"));
        Map<String, String> u = users.get(account);
        if (u == null && USER_CALLS.contains(call)) {
            return refuse("登录已失效，请重新登录");
        }
        switch (call) {
            case "global/phone/getGlobal": return ok("获取成功", obj("tiMuTypeList", data.get("tiMuTypeList"),
                    "courses", courseList(false, null), "dinggouzhouqi", data.get("dinggouzhouqi"), "domain", domain));
            case "message/phone/ShowMessage": return ok("获取成功", pageOf(news, p, "Listdates", banners));
            case "message/phone/showInform": return ok("获取成功", pageOf(notices, p, "Listdates", null));
            case "user/phone/sendAuthCode": return sendAuthCode(p.get("userPhone"), p.get("type"));
            case "user/phone/userReg": return userReg(p.get("userPhone"), p.get("userPwd"), p.get("authCode"));
            case "user/phone/resetPwd": return resetPwd(p.get("userPhone"), p.get("userPwd"), p.get("authCode"));
            case "user/phone/Login": return login(user0(p.get("userAccount")), p.get("userPwd"));
            case "user/phone/updUserPwd": return updUserPwd(u, p.get("oldpwd"), p.get("newpwd"));
            case "user/phone/WangShanGeRen": return wangShanGeRen(u, p);
            case "tool/phone/feedBack": return feedBack(p.get("feedContent"));
            case "user/phone/getQiNiuRequire": return getQiNiuRequire();
            case "user/phone/updateUserPic": return updateUserPic(u, p.get("picKey"));
            case "global/phone/getTiMu": return ok("获取成功", obj("courses", courseList(true, account)));
            case "tiku/Phone/getAllRubric": return getAllRubric(account, p);
            case "tiku/Phone/submitRubric": return submitRubric(account, p.get("rubricList"));
            case "tiku/Phone/myErrors": return myErrors(account, p);
            case "tiku/Phone/xueQingFenXi": return ok("获取成功", obj("nums", stats(account, 0)[0], "accuracy", rate(stats(account, 0))));
            case "opendcourse/Phone/queryAllOpenCourse": return ok("获取成功", obj("courses", openCourses(account, Long.MAX_VALUE)));
            case "tool/phone/inform": return ok("获取成功", obj("pastDue", openCourses(account, 7)));
            case "pay/Phone/generateOrder": return generateOrder(u, num(p.get("ocid"), -1), num(p.get("durationId"), -1));
            default: return notFound();
        }
    }

    // ---- the calls ----

    private Object[] sendAuthCode(String phone, String type) {
        boolean known = user0(phone) != null;
        if (phone == null || !phone.matches("\\d{11}")) {
            return refuse("手机号不正确");
        } else if (!"0".equals(type) && !"1".equals(type)) {
            return refuse("参数错误");
        } else if (type.equals("0") == known) {
            return refuse(known ? "该手机号已注册" : "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, type + ":" + code);
        System.out.println("sent code " + code + " to " + phone);
        return ok("验证码已发送", null);
    }

    private boolean useCode(String phone, String type, String code) {
        return phone != null && codes.remove(phone, type + ":" + code);
    }

    private Object[] userReg(String phone, String pwd, String code) {
        if (isEmpty(pwd)) {
            return refuse("请输入密码");
        } else if (user0(phone) != null) {
            return refuse("该手机号已注册");
        } else if (!useCode(phone, "0", code)) {
            return refuse("验证码错误");
        }
        Map<String, String> u = new HashMap<>();
        u.put("userAccount", phone);
        u.put("userPhone", phone);
        u.put("userPwd", pwd);
        users.put(phone, u);
        return ok("注册成功", null);
    }

    private Object[] resetPwd(String phone, String pwd, String code) {
        if (isEmpty(pwd)) {
            return refuse("请输入新密码");
        } else if (user0(phone) == null || !useCode(phone, "1", code)) {
            return refuse("验证码错误");
        }
        user0(phone).put("userPwd", pwd);
        return ok("密码重置成功", null);
    }

    private Object[] login(Map<String, String> u, String pwd) {
        if (u == null || !u.get("userPwd").equals(pwd)) {
            return refuse("账号或密码错误");
        }
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, u.get("userAccount"));
        Map<String, String> d = new HashMap<>(u);
        d.remove("userPwd");
        d.put("token", token);
        return ok("登录成功", d);
    }

    private Object[] updUserPwd(Map<String, String> u, String oldPwd, String newPwd) {
        if (!u.get("userPwd").equals(oldPwd)) {
            return refuse("原密码错误");
        } else if (isEmpty(newPwd)) {
            return refuse("请输入新密码");
        }
        u.put("userPwd", newPwd);
        return ok("密码修改成功", null);
    }

    private Object[] wangShanGeRen(Map<String, String> u, Map<String, String> p) {
        boolean changed = false;
        for (String f : PROFILE) {
            if (!isEmpty(p.get(f))) {
                u.put(f, p.get(f));
                changed = true;
            }
        }
        return changed ? ok("修改成功", null) : refuse("请填写要修改的内容");
    }

    private Object[] feedBack(String text) {
        if (isEmpty(text)) {
            return refuse("请输入反馈内容");
        }
        feedbacks.add(text);
        return ok("反馈成功", null);
    }

    private Object[] getQiNiuRequire() {
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        Base64.Encoder b64 = Base64.getUrlEncoder();
        // The middle part of this token is url-safe Base64 of random hex. In a Qiniu upload token
        // that part is an HMAC-SHA1 of the encoded put policy, signed with the bucket owner's
        // secret key. The policy here holds only scope and deadline, in Unix seconds as in Qiniu.
        String token = "quizbank:" + b64.encodeToString(Long.toHexString(random.nextLong()).getBytes(UTF_8)) + ":"
                + b64.encodeToString(("{\"scope\":\"quizbank\",\"deadline\":" + deadline + "}").getBytes(UTF_8));
        upTokens.put(token, deadline * 1000);
        return ok("获取成功", obj("upToken", token));
    }

    /** Qiniu's form upload (token, file, optional key), or a plain multipart upload of any file fields. */
    private Object[] upload(HttpExchange ex, byte[] in, boolean qiniu) throws Exception {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!ct.contains("boundary=")) {
            return reply(400, "application/json", "{\"error\":\"not multipart\"}");
        }
        Map<String, String> fields = new HashMap<>();
        Map<String, byte[]> parts = new LinkedHashMap<>();
        for (String part : new String(in, ISO_8859_1).split("--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1"))) {
            int head = part.indexOf("\r\n\r\n");
            if (head >= 0 && part.contains("name=\"")) {
                String headers = part.substring(0, head), name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                byte[] value = part.substring(head + 4, part.length() - 2).getBytes(ISO_8859_1);
                if (headers.contains("filename=")) {
                    parts.put(name, value);
                } else {
                    fields.put(name, new String(value, UTF_8));
                }
            }
        }
        if (qiniu) {
            // Unlike Qiniu, which verifies the token's signature and put policy, this stub accepts
            // a token only if getQiNiuRequire issued this exact string and its deadline has not
            // passed. A well-formed token made anywhere else is refused with 401 "bad token".
            Long deadline = upTokens.get(fields.get("token"));
            if (deadline == null || deadline < System.currentTimeMillis()) {
                return reply(401, "application/json", "{\"error\":\"" + (deadline == null ? "bad" : "expired") + " token\"}");
            } else if (!parts.containsKey("file")) {
                return reply(400, "application/json", "{\"error\":\"file not specified\"}");
            }
            String hash = etag(parts.get("file")), key = fields.containsKey("key") ? fields.get("key") : hash;
            files.put("/" + key, parts.get("file"));
            return reply(200, "application/json", GSON.toJson(obj("hash", hash, "key", key)));
        }
        JsonArray urls = new JsonArray();
        for (byte[] f : parts.values()) {
            files.put("/" + etag(f), f);
            urls.add(domain + etag(f));
        }
        return reply(200, JSON, GSON.toJson(obj("code", 0, "msg", "上传成功", "res", urls)));
    }

    private Object[] updateUserPic(Map<String, String> u, String key) {
        if (!files.containsKey("/" + key)) {
            return refuse("图片不存在，请重新上传");
        }
        u.put("userPic", domain + key);
        return ok("头像修改成功", obj("userPic", domain + key));
    }

    private Object[] getAllRubric(String account, Map<String, String> p) {
        String type = String.valueOf(p.get("type"));
        int chapter = num(p.get("zhangjieId"), -1), courseId = num(p.get("kemuid"), -1);
        if (type.equals("0")) {
            courseId = -1;
            for (JsonElement c : data.getAsJsonArray("courses")) {
                for (JsonElement z : c.getAsJsonObject().getAsJsonArray("zhangjie")) {
                    if (z.getAsJsonObject().get("zhangjieId").getAsInt() == chapter) {
                        courseId = c.getAsJsonObject().get("tkTypeid").getAsInt();
                    }
                }
            }
        } else if (!type.equals("1") && !type.equals("2")) {
            return refuse("参数错误");
        }
        if (course(courseId) == null) {
            return refuse(type.equals("0") ? "章节不存在" : "课程不存在");
        } else if (!bought(account, courseId)) {
            return refuse("您未购买此类题目，无法做题");
        }
        JsonArray list = new JsonArray();
        for (JsonObject q : questions.values()) {
            if (q.get("tikuTypeId").getAsInt() == courseId && (type.equals("0") ? q.get("zhangjieId").getAsInt() == chapter
                    : type.equals("1") ? "1".equals(str(q, "isXinZeng")) : q.has("zhenTi"))) {
                list.add(question(q));
            }
        }
        return ok(list.size() == 0 ? "该章节下暂无题目" : "获取成功", obj("timuList", list));
    }

    private Object[] submitRubric(String account, String rubricList) {
        JsonArray list;
        try {
            list = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(rubricList), UTF_8)).getAsJsonArray();
            for (JsonElement e : list) {
                if (!questions.containsKey(e.getAsJsonObject().get("rubricId").getAsInt())) {
                    return refuse("题目不存在");
                }
            }
        } catch (RuntimeException e) {
            return refuse("提交的答案有误");
        }
        for (JsonElement e : list) {
            JsonObject q = questions.get(e.getAsJsonObject().get("rubricId").getAsInt());
            String g = str(e.getAsJsonObject(), "wdDaAn");
            char[] given = (g == null ? "-1" : g).toCharArray();
            Arrays.sort(given);
            answers.add(obj("account", account, "id", answers.size() + 1, "rubricId", q.get("rubricId"), "wdDaAn",
                    new String(given), "right", new String(given).equals(str(q, "daAn")), "time", System.currentTimeMillis()));
        }
        return ok("提交成功", null);
    }

    /** The questions whose latest answer is wrong, newest first, filtered by course and type (0 for all). */
    private Object[] myErrors(String account, Map<String, String> p) {
        int courseId = num(p.get("tikuTypeId"), 0), typeId = num(p.get("timutypeId"), 0);
        Map<Integer, JsonObject> latest = new LinkedHashMap<>();
        for (int i = answers.size() - 1; i >= 0; i--) {
            JsonObject a = answers.get(i);
            if (account.equals(str(a, "account")) && !latest.containsKey(a.get("rubricId").getAsInt())) {
                latest.put(a.get("rubricId").getAsInt(), a);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject a : latest.values()) {
            JsonObject q = questions.get(a.get("rubricId").getAsInt()), t = question(q);
            if (!a.get("right").getAsBoolean() && (courseId <= 0 || q.get("tikuTypeId").getAsInt() == courseId)
                    && (typeId <= 0 || q.get("timuTypeId").getAsInt() == typeId)) {
                t.addProperty("wzgtId", str(a, "id"));
                t.addProperty("wzgtDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(a.get("time").getAsLong())));
                t.addProperty("wdDaAn", str(a, "wdDaAn"));
                t.addProperty("isCorrect", "错");
                list.add(t);
            }
        }
        return ok("获取成功", pageOf(list, p, "timuList", null));
    }

    /** The account's bought courses with at most maxDays left, with rate, answers, cycle and days left. */
    private JsonArray openCourses(String account, long maxDays) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("courses")) {
            int id = e.getAsJsonObject().get("tkTypeid").getAsInt();
            long[] p = purchases.get(account + "/" + id);
            long left = p == null ? 0 : (p[1] - System.currentTimeMillis() + DAY - 1) / DAY;
            if (bought(account, id) && left <= maxDays) {
                int[] s = stats(account, id);
                list.add(obj("tkTypeid", id, "tkTypeName", e.getAsJsonObject().get("tkTypeName"), "correctRate", rate(s),
                        "subjectCount", String.valueOf(s[0]), "dgzqid", String.valueOf(p[0]),
                        "dgzqName", cycle((int) p[0]).get("dgzqName"), "expirationRemin", String.valueOf(left)));
            }
        }
        return list;
    }

    private Object[] generateOrder(Map<String, String> u, int courseId, int cycleId) {
        JsonObject c = course(courseId), z = cycle(cycleId);
        if (c == null || z == null) {
            return refuse(c == null ? "课程不存在" : "请选择订购周期");
        }
        String order = "out_trade_no=QB" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + random.nextInt(10000)
                + "&subject=" + str(c, "tkTypeName") + "-" + str(z, "dgzqName") + "&total_amount=" + str(z, "price")
                + "&ocid=" + courseId + "&durationId=" + cycleId + "&buyer=" + u.get("userAccount");
        orders.add(order);
        return ok("下单成功", obj("result", order));
    }

    // ---- helpers ----

    /** The courses: with chapters and the account's state (1 bought, 0 not), or only id and name. */
    private JsonArray courseList(boolean full, String account) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            list.add(full ? obj("tkTypeid", c.get("tkTypeid"), "tkTypeName", c.get("tkTypeName"), "zhangjie", c.get("zhangjie"),
                    "state", bought(account, c.get("tkTypeid").getAsInt()) ? 1 : 0)
                    : obj("tkTypeid", c.get("tkTypeid"), "tkTypeName", c.get("tkTypeName")));
        }
        return list;
    }

    private JsonObject question(JsonObject q) {
        JsonObject t = q.deepCopy();
        t.remove("zhenTi");
        t.add("tkTypeName", course(q.get("tikuTypeId").getAsInt()).get("tkTypeName"));
        t.add("tmTypeName", find("tiMuTypeList", "tmTypeid", q.get("timuTypeId").getAsInt()).get("tmTypeName"));
        return t;
    }

    /** {answered, right} over the account's answers, for one course or all (courseId 0). */
    private int[] stats(String account, int courseId) {
        int[] s = new int[2];
        for (JsonObject a : answers) {
            if (account.equals(str(a, "account")) && (courseId == 0
                    || questions.get(a.get("rubricId").getAsInt()).get("tikuTypeId").getAsInt() == courseId)) {
                s[0]++;
                s[1] += a.get("right").getAsBoolean() ? 1 : 0;
            }
        }
        return s;
    }

    private static float rate(int[] s) {
        return s[0] == 0 ? 0 : Math.round(s[1] * 1000f / s[0]) / 10f;
    }

    private boolean bought(String account, int courseId) {
        long[] p = purchases.get(account + "/" + courseId);
        return p != null && p[1] > System.currentTimeMillis();
    }

    private JsonObject course(int id) {
        return find("courses", "tkTypeid", id);
    }

    private JsonObject cycle(int id) {
        return find("dinggouzhouqi", "dgzqid", id);
    }

    private JsonObject find(String list, String key, int id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, String> user0(String accountOrPhone) {
        for (Map<String, String> u : users.values()) {
            if (u.get("userAccount").equals(accountOrPhone) || u.get("userPhone").equals(accountOrPhone)) {
                return u;
            }
        }
        return null;
    }

    private static JsonObject pageOf(JsonArray all, Map<String, String> p, String name, JsonArray banners) {
        int size = Math.max(1, num(p.get("pageSize"), 20)), cur = Math.max(1, num(p.get("pageCurrent"), 1));
        JsonArray list = new JsonArray();
        for (int i = (cur - 1) * size; i < Math.min(all.size(), cur * size); i++) {
            list.add(all.get(i));
        }
        return obj("pageCurrent", cur, "pageNums", Math.max(1, (all.size() + size - 1) / size), name, list, "lunbotu", banners);
    }

    /** Makes the picture served at this address: a small PNG coloured after the address. */
    private String picture(String url) throws IOException {
        BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160 * 90; x++) {
            img.setRGB(x % 160, x / 160, url.hashCode() * (x / 4800 + 1) & 0xffffff);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        files.put(URI.create(url).getPath(), out.toByteArray());
        return url;
    }

    /** Makes the detail page served at this address from the item's title, date and body. */
    private String page(String url, JsonObject item, String dateKey) {
        String title = str(item, "title"), body = item.has("body") ? str(item, "body") : title;
        pages.put(URI.create(url).getPath(), "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + str(item, dateKey) + "</p><p>" + body + "</p></body></html>");
        return url;
    }

    /** Qiniu's etag of a file up to 4 MB: url-safe Base64 of 0x16 and the file's SHA-1. */
    private static String etag(byte[] b) throws Exception {
        // Files over 4 MB still get this single-block form in this stub, unlike Qiniu's etag. For
        // those files Qiniu puts 0x96 first and hashes the concatenated SHA-1s of each 4 MB block.
        // So a large upload stored without a key gets a different hash and default key here.
        byte[] out = new byte[21];
        out[0] = 0x16;
        System.arraycopy(MessageDigest.getInstance("SHA-1").digest(b), 0, out, 1, 20);
        return Base64.getUrlEncoder().encodeToString(out);
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            String[] p = kv.split("=", 2);
            m.put(URLDecoder.decode(p[0], "UTF-8"), p.length < 2 ? "" : URLDecoder.decode(p[1], "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A JSON object from name, value pairs; a null value is left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    private static Object[] ok(String msg, Object data) {
        return reply(200, JSON, GSON.toJson(obj("code", 0, "msg", msg, "data", data)));
    }

    private static Object[] refuse(String msg) {
        return reply(200, JSON, GSON.toJson(obj("code", 1, "msg", msg)));
    }

    private static Object[] notFound() {
        return reply(404, "text/plain", "not found");
    }

    private static Object[] reply(int status, String type, String body) {
        return new Object[]{status, type, body.getBytes(UTF_8)};
    }
}
