// Stands in for the app's backend, "MedicalIntelligentPlatform": a small HTTP server on 127.0.0.1 answering the
// paths the app calls from an in-memory Store seeded with server-seed.json.
package com.solvivel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Pattern;

public final class StubServer {

    /** One path: takes the request parameters (query + form or multipart fields; any other body is under "_body"), returns the answer. */
    interface Handler {
        Object handle(Map<String, String> p);
    }

    /** An answer that is an HTML page rather than JSON. */
    static final class Page {
        final String html;

        Page(String html) {
            this.html = html;
        }
    }

    /** Thrown by a handler to answer at once with this body (e.g. code "-2" for an unknown token). */
    static final class Reply extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final transient Object body;

        Reply(Object body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    private static final String CONTEXT = "MedicalIntelligentPlatform/";
    private static final long SMS_VALID_MILLIS = 10 * 60 * 1000L;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    final Store store;
    private final HttpServer http;
    private final ExecutorService executor;

    private StubServer(Store store) throws IOException {
        this.store = store;
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Paths relative to MedicalIntelligentPlatform/, one line each; each area's paths are in a class of its own. */
    private void routes() {
        on("mobile/api/login", p -> login(p, false));
        on("mobile/api/user/login", p -> login(p, true));
        on("mobile/api/newSendmsg", this::newSendmsg);
        on("mobile/query/user", p -> ok(store.view(accountOf(p))));
        bracelet = new BraceletPaths(this);
        records = new RecordPaths(this);
        pelvic = new PelvicPaths(this);
        settings = new SettingPaths(this);
        accountPaths = new AccountPaths(this);
        devicePaths = new DevicePaths(this);
        advice = new AdvicePaths(this);
        new HomePaths(this);
    }

    // ---- public surface -------------------------------------------------------------------------------

    /** Starts on a free port of 127.0.0.1 with the store seeded from /server-seed.json. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer(Store.fromResource("/server-seed.json"));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The current session token of that account, or null. */
    public String tokenOf(String mobile) {
        return store.tokenOf(mobile);
    }

    /** The last SMS code issued to that mobile, or null. */
    public String lastSmsCode(String mobile) {
        return store.lastSmsCode(mobile);
    }

    /** The bracelet area's data: measurements, calibrations, sport rooms. */
    private BraceletPaths bracelet;

    public BraceletPaths bracelet() {
        return bracelet;
    }

    // health records (RecordPaths): copies of what that account has stored, oldest first
    private RecordPaths records;

    public java.util.List<JsonObject> records(String mobile) {
        return records.of(mobile);
    }

    // Pelvic-floor device area (PelvicPaths): what it stored, and the payment service's notice, which only tests give.
    private PelvicPaths pelvic;

    /** A copy of a stored pelvic-floor record, "lease", "order" or "visit", by its id; null if none. */
    public JsonObject pelvicRecord(String kind, String id) {
        synchronized (store) {
            return pelvic.record(kind, id);
        }
    }

    /** A copy of the account's latest pelvic-floor visit of that type (1, 2, 3, 4, 5); null if none. */
    public JsonObject pelvicLatestVisit(String mobile, String type) {
        synchronized (store) {
            return pelvic.latestVisit(mobile, type);
        }
    }

    /** The account's pelvic-floor lease as the smart-device list shows it, or null (for DevicePaths). */
    JsonObject pelvicLease(String mobile) {
        return pelvic.currentLease(mobile);
    }

    /** Marks a lease order paid, as the payment service's notice would (tests only). */
    public void setOrderPaid(String orderId) {
        synchronized (store) {
            pelvic.setPaid(orderId);
        }
    }

    /** Time passing for the account's lease in use: it ended that many days ago, so it is overdue (tests only). */
    public void leaseOverdue(String mobile, int days) {
        synchronized (store) {
            pelvic.overdue(mobile, days);
        }
    }

    // Settings (SettingPaths): feedback kept with the account, app releases and their downloads.
    private SettingPaths settings;

    /** The feedback texts the account has sent, oldest first. */
    public java.util.List<String> feedbackOf(String mobile) {
        synchronized (store) {
            return settings.feedbackOf(mobile);
        }
    }

    /** Publishes a newer release of the app: getAppUpdateInfo answers it, and its package is served at the URL. */
    public void publishAppRelease(String version, String info, String downloadUrl, int compelUpdate) {
        JsonObject release = new JsonObject();
        release.addProperty("androidVersion", version);
        release.addProperty("androidVersionInfo", info);
        release.addProperty("androidVersionDownload", downloadUrl);
        release.addProperty("compelUpdate", compelUpdate);
        synchronized (store) {
            settings.publish(release);
        }
    }

    /** How often that release's package was downloaded. */
    public int appDownloads(String version) {
        synchronized (store) {
            return settings.downloadsOf(version);
        }
    }

    // account area (AccountPaths): WeChat's part, and what a test reads back
    private AccountPaths accountPaths;

    /** Plays WeChat's auth server: a new one-time SendAuth code for the seeded WeChat user with that unionid. */
    public String wechatCode(String unionid) {
        return accountPaths.wechatCode(unionid);
    }

    /** A field of the stored account (profile, password hash, wxUnionId, stage ststus_yz, picture), or "". */
    public String accountField(String mobile, String field) {
        synchronized (store) {
            JsonObject account = store.account(mobile);
            return account == null ? "" : string(account, field);
        }
    }

    /** The portrait bytes last uploaded for that account, or null. */
    public byte[] portraitOf(String mobile) {
        return accountPaths.portraitOf(mobile);
    }

    // smart-device area (DevicePaths)
    private DevicePaths devicePaths;

    // advice, articles, reports and consultations (AdvicePaths): the doctors' side of advice and of a question's thread
    private AdvicePaths advice;

    /** The doctor team answers the question with that qId (its first doctor writes the text into the thread). */
    public void doctorReply(String qId, String text) {
        advice.doctorReply(qId, text);
    }

    /** A doctor's advice on the record with that r_id (its doc_teach and proposal in the record lists). */
    public void adviseRecord(String rId, String docTeach, String proposal) {
        advice.adviseRecord(rId, docTeach, proposal);
    }

    // home, records and "me" tabs (HomePaths): the backend's staff set an account's stored fields
    /** Sets a field of the stored account (a profile field such as weight, or hosId for its hospital); "" removes it. */
    public void setAccountField(String mobile, String field, String value) {
        synchronized (store) {
            if (value.isEmpty()) {
                store.account(mobile).remove(field);
            } else {
                store.account(mobile).addProperty(field, value);
            }
        }
    }

    // ---- handlers -------------------------------------------------------------------------------------

    /** With smsAllowed, an empty password means an SMS-code login (newSendmsg type 1, 10 minutes). */
    private Object login(Map<String, String> p, boolean smsAllowed) {
        String mobile = value(p, "mobile");
        if (mobile.isEmpty()) {
            mobile = value(p, "user_name");
        }
        JsonObject account = store.account(mobile);
        if (account == null) {
            return answer("2", "用户不存在");
        }
        String password = value(p, "password");
        boolean accepted;
        if (smsAllowed && password.isEmpty()) {
            accepted = store.takeSmsCode(mobile, "1", SMS_VALID_MILLIS);
        } else {
            accepted = !password.isEmpty() && password.equalsIgnoreCase(string(account, "password"));
        }
        if (!accepted) {
            return answer("3", "密码错误");
        }
        account.addProperty("push_token", value(p, "push_token"));
        String token = store.newSession(mobile);
        JsonObject data = store.view(account);
        data.addProperty("code", "1");
        JsonObject r = answer("1", "登录成功");
        r.addProperty("token", token);
        r.add("data", data);
        return r;
    }

    /** Issues a code; the app compares it client side, so it goes back in checkCode. */
    private Object newSendmsg(Map<String, String> p) {
        String mobile = value(p, "mobile");
        if (mobile.isEmpty()) {
            return answer("-1", "手机号不能为空");
        }
        JsonObject r = answer("1", "短信发送成功");
        r.addProperty("checkCode", store.newSmsCode(mobile, value(p, "type")));
        return r;
    }

    // ---- helpers for handlers -------------------------------------------------------------------------

    void on(String path, Handler handler) {
        handlers.put(trimSlashes(path), handler);
    }

    /** The handler registered for the path so far, or null (an area may answer on top of another's). */
    Handler handler(String path) {
        return handlers.get(trimSlashes(path));
    }

    /** The account of the request's token; answers code "-2" when the token is absent or not current. */
    JsonObject accountOf(Map<String, String> p) {
        JsonObject account = store.accountOfToken(p.get("token"));
        if (account == null) {
            throw new Reply(answer("-2", "您的账号已在其他设备登录，请重新登录"));
        }
        return account;
    }

    static JsonObject answer(String code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        if (msg != null) {
            r.addProperty("msg", msg);
        }
        return r;
    }

    /** {"code":"1","data":data}; data is a JsonElement or anything Gson can serialise. */
    static JsonObject ok(Object data) {
        JsonObject r = answer("1", null);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return r;
    }

    /** The parameter, trimmed, or "" when absent. */
    static String value(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v.trim();
    }

    static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    // ---- HTTP -----------------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            Handler handler = handlers.get(route(ex.getRequestURI().getPath()));
            if (handler == null) {
                send(ex, 404, answer("404", "not found"));
                return;
            }
            Map<String, String> p = params(ex);
            Object body;
            try {
                synchronized (store) {
                    body = handler.handle(p);
                }
            } catch (Reply r) {
                body = r.body;
            }
            send(ex, 200, body);
        } catch (RuntimeException e) {
            System.err.println("stub server: " + ex.getRequestURI().getPath() + " failed: " + e);
            send(ex, 500, answer("-1", "服务器异常"));
        } finally {
            ex.close();
        }
    }

    /** "/MedicalIntelligentPlatform//mobile/x/" -> "mobile/x"; outside the context (files) "/upload/x" -> "upload/x". */
    private static String route(String path) {
        String p = trimSlashes(path == null ? "" : path.replaceAll("/+", "/")) + "/";
        return trimSlashes(p.startsWith(CONTEXT) ? p.substring(CONTEXT.length()) : p);
    }

    private static String trimSlashes(String s) {
        return s.replaceAll("^/+|/+$", "");
    }

    /** Query parameters, then form parameters (form wins); any other body as text under "_body". */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] raw = readAll(ex.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
            parseForm(body, p);
        } else if (type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(raw, type, p);
        } else if (!body.isEmpty()) {
            p.put("_body", body);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Multipart fields by name: text fields as UTF-8, file contents as ISO-8859-1 text (one char per byte). */
    private static void parseMultipart(byte[] raw, String type, Map<String, String> into) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            boolean file = headers.contains("filename=");
            into.put(name, file ? content : new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    /** A file of the stand-in's resources (pictures, music), to send as it is. */
    static byte[] resource(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return readAll(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The objects of an array in an area's seed; empty if the seed has none. */
    static List<JsonObject> objects(JsonObject seed, String key) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (seed.has(key)) {
            for (JsonElement e : seed.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A byte[] body (a picture, a file) is sent as it is, a Page as HTML, anything else as JSON. */
    private void send(HttpExchange ex, int status, Object body) throws IOException {
        boolean file = body instanceof byte[];
        boolean page = body instanceof Page;
        byte[] bytes = file ? (byte[]) body
                : (page ? "<html><meta charset=\"utf-8\"><body>" + ((Page) body).html + "</body></html>" : GSON.toJson(body))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", file ? "application/octet-stream"
                : page ? "text/html;charset=utf-8" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
