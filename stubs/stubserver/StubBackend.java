/*
 * Stand-in for the app's own backend (the API gateway behind ConfigFacade.getApiBaseUrl() /
 * getServerHost(), its H5 pages and the upload file host). It is a plain local HTTP server for
 * tests and local runs: every answer is computed from the requests it got and its in-memory
 * state. Point the app at it with the system property xbzx.backend (see
 * com.zero.xbzx.config.BackendOverride).
 *
 * It runs on okhttp's MockWebServer (com.squareup.okhttp3:mockwebserver), whose dispatcher answers
 * each request from the routes below. The same port serves the app's event socket
 * (ConfigFacade.getSocketUrl()): a request with "Upgrade: websocket" and a valid
 * "Authorization: bearer <token>" becomes a WebSocket carrying JSON text frames
 *   app -> server {"event": name, "args": [...]} or {"event": name, "args": [...], "ack": id},
 *   server -> app {"ack": id, "args": [...]} (the answer) or {"event": name, "args": [...]}.
 * The events, who receives them and the sign-in-elsewhere rule are described in SocketHub.java;
 * routes and tests reach it through socket().
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Local stand-in server. Usage from a test:
 * <pre>
 *   StubBackend backend = new StubBackend().start();   // 127.0.0.1, free port
 *   System.setProperty("xbzx.backend", backend.baseUrl());
 *   ...
 *   backend.stop();
 * </pre>
 * Every JSON answer is the app's ResultResponse envelope
 * {"code": int, "message": string, "result": any, "timestamp": long}; the OAuth token endpoints
 * answer the bare token object the app reads as LoginResponse. New endpoints are added with
 * {@link #route(String, String, Handler)}.
 */
public class StubBackend {

    /** The app's result-code enum; its code() values are used when it is on the class path. */
    private static final String RESULT_CODE_CLASS = "com.zero.xbzx.common.okhttp.result.ResultCode";

    /** ResultCode.Success: callers compare getCode().code() with 200. */
    public static final int SUCCESS = codeOf("Success", 200);
    public static final int NOT_LOGIN = codeOf("NotLogin", 401);
    public static final int FAILURE = codeOf("Failure", 500);
    public static final int CODE_ERROR = codeOf("CodeError", 400);
    /** Unknown path; not a ResultCode constant, so the app reads it as its default code. */
    public static final int NOT_FOUND = 404;

    /** Key and IV the app's AesEncryptor uses for passwords (AES/CBC, zero padded, Base64). */
    private static final String PASSWORD_KEY = "YOUR_AES_KEY_16B";
    private static final long SMS_TTL_MS = 5 * 60 * 1000L;
    private static final int SMS_MAX_TRIES = 5;
    private static final long TICKET_TTL_MS = 30 * 60 * 1000L;
    private static final long ACCESS_TTL_MS = 12 * 60 * 60 * 1000L;
    private static final long VERIFIED_TTL_MS = 10 * 60 * 1000L;

    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** MockWebServer logs every request at INFO; kept here (JUL holds loggers weakly) and quieted. */
    private static final java.util.logging.Logger SERVER_LOG =
            java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    // region core types

    /** One endpoint. The return value is wrapped as a success envelope unless it is a Reply. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** An error answer: envelope with the given code, sent with the given HTTP status. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;
        public final int httpStatus;

        public ApiError(int code, String message) {
            this(code, message, 200);
        }

        public ApiError(int code, String message, int httpStatus) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }
    }

    /** A raw answer (status, content type, bytes). */
    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=UTF-8",
                    GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A parsed request: method, path (no leading slash), query, form or JSON body, token. */
    public static final class Request {
        private final StubBackend backend;
        public final String method;
        public final String path;
        private final Headers headers;
        private final Map<String, List<String>> query;
        private final Map<String, List<String>> form;
        private final byte[] body;
        private final JsonElement json;
        private final Map<String, String> pathVars = new LinkedHashMap<>();

        Request(StubBackend backend, String method, String path, Headers headers,
                Map<String, List<String>> query, Map<String, List<String>> form, byte[] body,
                JsonElement json) {
            this.backend = backend;
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = query;
            this.form = form;
            this.body = body;
            this.json = json;
        }

        public String header(String name) {
            return headers.get(name);
        }

        /** Query value, else form value, else top-level JSON member; null when absent. */
        public String param(String name) {
            List<String> q = query.get(name);
            if (q != null && !q.isEmpty()) return q.get(0);
            List<String> f = form.get(name);
            if (f != null && !f.isEmpty()) return f.get(0);
            if (json != null && json.isJsonObject()) {
                JsonElement e = json.getAsJsonObject().get(name);
                if (e != null && !e.isJsonNull()) {
                    return e.isJsonPrimitive() ? e.getAsString() : e.toString();
                }
            }
            return null;
        }

        public String param(String name, String fallback) {
            String v = param(name);
            return v == null ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            String v = param(name);
            if (v == null || v.isEmpty()) return fallback;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(FAILURE, "参数" + name + "格式不正确");
            }
        }

        /** A parameter that must be present and non-empty, else a Failure answer. */
        public String required(String name) {
            String v = param(name);
            if (v == null || v.trim().isEmpty()) {
                throw new ApiError(FAILURE, "缺少参数" + name);
            }
            return v.trim();
        }

        public String pathVar(String name) {
            return pathVars.get(name);
        }

        public JsonElement json() {
            return json;
        }

        public JsonObject jsonObject() {
            if (json == null || !json.isJsonObject()) {
                throw new ApiError(FAILURE, "请求体不是JSON对象");
            }
            return json.getAsJsonObject();
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The raw request body (e.g. a multipart upload). */
        public byte[] body() {
            return body.clone();
        }

        /** The bearer token of the Authorization header, or null (e.g. the Basic client header). */
        public String token() {
            String auth = header("Authorization");
            if (auth == null) return null;
            auth = auth.trim();
            int sp = auth.indexOf(' ');
            if (sp < 0 || !auth.substring(0, sp).equalsIgnoreCase("bearer")) return null;
            String t = auth.substring(sp + 1).trim();
            return t.isEmpty() ? null : t;
        }

        /** The signed-in account, or null. */
        public Account user() {
            return backend.accountForToken(token());
        }

        /** The signed-in account; otherwise answers HTTP 401 with the NotLogin code. */
        public Account requireUser() {
            Account a = user();
            if (a == null) {
                throw new ApiError(NOT_LOGIN, "未登录或登录已过期", 401);
            }
            return a;
        }
    }

    /** One user. Later endpoints keep their per-user data in {@link #state}. */
    public static final class Account {
        public final long id;
        String phone;
        String username;
        /** Plain password, or null when none was set. */
        String password;
        final long createdAt;
        int deptId;
        int newFlag;
        /** Editable profile fields (nickname, avatar, education, gender, ...). */
        final JsonObject profile = new JsonObject();
        String jpushId;
        final JsonObject device = new JsonObject();
        long passwordVerifiedAt;
        public final Map<String, Object> data = new ConcurrentHashMap<>();

        Account(long id, long createdAt) {
            this.id = id;
            this.createdAt = createdAt;
        }

        public String phone() {
            return phone;
        }

        public String username() {
            return username;
        }

        @SuppressWarnings("unchecked")
        public <T> T state(String key, Supplier<T> init) {
            return (T) data.computeIfAbsent(key, k -> init.get());
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final boolean prefix;
        final Handler handler;

        Route(String method, String[] segments, boolean prefix, Handler handler) {
            this.method = method;
            this.segments = segments;
            this.prefix = prefix;
            this.handler = handler;
        }

        boolean matches(Request req, String[] parts) {
            if (!method.equals(req.method)) return false;
            if (prefix ? parts.length < segments.length : parts.length != segments.length) return false;
            Map<String, String> vars = new LinkedHashMap<>();
            for (int i = 0; i < segments.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    vars.put(s.substring(1, s.length() - 1), parts[i]);
                } else if (!s.equals(parts[i])) {
                    return false;
                }
            }
            req.pathVars.putAll(vars);
            return true;
        }
    }

    private static final class Sms {
        final String code;
        final long expiresAt;
        int failures;

        Sms(String code, long expiresAt) {
            this.code = code;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Ticket {
        final String phone;
        final long expiresAt;

        Ticket(String phone, long expiresAt) {
            this.phone = phone;
            this.expiresAt = expiresAt;
        }
    }

    private static final class Token {
        final long userId;
        final String refresh;
        long expiresAt;

        Token(long userId, String refresh, long expiresAt) {
            this.userId = userId;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }
    }

    // endregion

    private final Object lock = new Object();
    private final Map<String, Handler> exact = new ConcurrentHashMap<>();
    private final List<Route> patterns = new CopyOnWriteArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();

    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new LinkedHashMap<>();
    private final Map<String, Long> refreshTokens = new LinkedHashMap<>();
    private final Map<String, Sms> smsCodes = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new ConcurrentHashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    /** "type:openId" of a third-party identity to its user id. */
    private final Map<String, Long> socialIds = new LinkedHashMap<>();
    /** Bind keys handed out for unbound third-party logins, to "type:openId". */
    private final Map<String, String> pendingSocial = new LinkedHashMap<>();
    private final List<JsonObject> adScreens = new ArrayList<>();
    private int adCursor;
    /** RecordConfig per platform (ConfigFacade.getAppId()). */
    private final Map<Integer, JsonObject> recordConfigs = new LinkedHashMap<>();
    /** Published app versions per update channel (1 student, 2 teacher). */
    private final Map<Integer, List<JsonObject>> versions = new LinkedHashMap<>();
    private final Map<String, Long> uploadTokens = new LinkedHashMap<>();
    /** Shared state for endpoints added later. */
    public final Map<String, Object> globals = new ConcurrentHashMap<>();

    private long nextUserId = 10001;
    private int smsCodeLength = 6;

    private final SocketHub socket = new SocketHub(this);
    private MockWebServer server;

    public StubBackend() {
        registerCommon();
        registerAccount();
        registerStartChain();
        new AccountRoutes(this).register();
        new TeacherCourseRoutes(this).register();
        new CampaignNoticeRoutes(this).register();
        new MoneyRoutes(this).register();
        new StudyGroupRoutes(this).register();
        new HomeChatRoutes(this).register();
        new TeacherRoutes(this).register();
    }

    // region lifecycle

    /** Starts on 127.0.0.1 and a free port. */
    public StubBackend start() throws IOException {
        return start(0);
    }

    /** Starts on 127.0.0.1 and the given port (0 picks a free one). */
    public synchronized StubBackend start(int port) throws IOException {
        if (server != null) return this;
        SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
        MockWebServer s = new MockWebServer();
        s.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // MockWebServer also queues every request for takeRequest(); drop it, the
                // request log is requests().
                s.takeRequest(0, TimeUnit.MILLISECONDS);
                return serve(request);
            }
        });
        s.start(InetAddress.getLoopbackAddress(), port);
        server = s;
        return this;
    }

    public synchronized void stop() {
        if (server != null) {
            socket.closeAll();
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // already closed
            }
            server = null;
        }
    }

    public synchronized int port() {
        if (server == null) throw new IllegalStateException("not started");
        return server.getPort();
    }

    /** The event socket: connections, groups, server events and the push outbox. */
    public SocketHub socket() {
        return socket;
    }

    /** e.g. "http://127.0.0.1:40123", without a trailing slash: the value for xbzx.backend. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Sets the system property xbzx.backend to this server, for an app started afterwards. */
    public StubBackend useAsAppBackend() {
        System.setProperty("xbzx.backend", baseUrl());
        return this;
    }

    /** Runs the server until the process ends: {@code java stubserver.StubBackend [port]}. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubBackend backend = new StubBackend().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("StubBackend listening on " + backend.baseUrl());
        System.out.flush();
        Thread.currentThread().join();
    }

    // endregion

    // region routing

    /**
     * Registers an endpoint. path has no leading slash, as in the Retrofit interfaces; a segment
     * "{name}" matches any one segment (Request.pathVar), a trailing "/**" matches any rest.
     */
    public StubBackend route(String method, String path, Handler handler) {
        String m = method.toUpperCase(Locale.ROOT);
        String p = normalize(path);
        boolean prefix = p.endsWith("/**") || p.equals("**");
        if (prefix) {
            p = p.equals("**") ? "" : p.substring(0, p.length() - 3);
        }
        if (!prefix && !p.contains("{")) {
            exact.put(m + " " + p, handler);
        } else {
            String[] segs = p.isEmpty() ? new String[0] : p.split("/");
            patterns.add(new Route(m, segs, prefix, handler));
        }
        return this;
    }

    private static String normalize(String path) {
        String p = path.replaceAll("/+", "/");
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/") && !p.isEmpty()) p = p.substring(0, p.length() - 1);
        return p;
    }

    private MockResponse serve(RecordedRequest rec) {
        if ("websocket".equalsIgnoreCase(rec.getHeader("Upgrade"))) {
            requestLog.add("SOCKET /" + normalize(pathOf(rec)));
            MockResponse upgrade = socket.upgrade(rec.getHeader("Authorization"));
            if (upgrade != null) return upgrade;
            return toResponse(rec, Reply.json(401, envelope(NOT_LOGIN, "未登录或登录已过期", JsonNull.INSTANCE)));
        }
        Reply reply;
        try {
            reply = answer(rec);
        } catch (Exception e) {
            reply = Reply.json(500, envelope(FAILURE, "stub server error: " + e, JsonNull.INSTANCE));
        }
        return toResponse(rec, reply);
    }

    private static MockResponse toResponse(RecordedRequest rec, Reply reply) {
        MockResponse r = new MockResponse().setResponseCode(reply.status);
        if ("HEAD".equalsIgnoreCase(rec.getMethod())) {
            r.setBody(new Buffer());
            r.setHeader("Content-Length", reply.body.length);
        } else {
            r.setBody(new Buffer().write(reply.body));
        }
        r.setHeader("Content-Type", reply.contentType);
        return r;
    }

    /** The raw request target without the query, e.g. "/admin/user/info". */
    private static String pathOf(RecordedRequest rec) {
        String target = rec.getPath() == null ? "/" : rec.getPath();
        int q = target.indexOf('?');
        return q < 0 ? target : target.substring(0, q);
    }

    private Reply answer(RecordedRequest rec) {
        String method = rec.getMethod().toUpperCase(Locale.ROOT);
        String target = rec.getPath() == null ? "/" : rec.getPath();
        int q = target.indexOf('?');
        String path = normalize(URLDecoder.decode(pathOf(rec), StandardCharsets.UTF_8));
        Map<String, List<String>> query = parsePairs(q < 0 ? null : target.substring(q + 1));
        byte[] body = rec.getBody().readByteArray();
        String contentType = rec.getHeader("Content-Type");
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        Map<String, List<String>> form = new LinkedHashMap<>();
        JsonElement json = null;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            form = parsePairs(text);
        } else if (ct.contains("json") || text.startsWith("{") || text.startsWith("[")) {
            if (!text.isEmpty()) {
                try {
                    json = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    return Reply.json(400, envelope(FAILURE, "请求体不是合法JSON", JsonNull.INSTANCE));
                }
            }
        }
        String lookupMethod = "HEAD".equals(method) ? "GET" : method;
        Request req = new Request(this, lookupMethod, path, rec.getHeaders(), query, form, body, json);
        requestLog.add(method + " " + path);

        Handler h = exact.get(lookupMethod + " " + path);
        if (h == null) {
            String[] parts = path.isEmpty() ? new String[0] : path.split("/");
            for (Route r : patterns) {
                if (r.matches(req, parts)) {
                    h = r.handler;
                    break;
                }
            }
        }
        if (h == null) {
            return Reply.json(404, envelope(NOT_FOUND, "no such endpoint: " + method + " /" + path,
                    JsonNull.INSTANCE));
        }
        try {
            Object result;
            synchronized (lock) {
                result = h.handle(req);
            }
            if (result instanceof Reply) return (Reply) result;
            return Reply.json(200, envelope(SUCCESS, "success", toJson(result)));
        } catch (ApiError e) {
            return Reply.json(e.httpStatus, envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
        } catch (Exception e) {
            return Reply.json(500, envelope(FAILURE, "stub server error: " + e, JsonNull.INSTANCE));
        }
    }

    /** The ResultResponse envelope. */
    public static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    public static JsonElement toJson(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    private static Map<String, List<String>> parsePairs(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            k = URLDecoder.decode(k, StandardCharsets.UTF_8);
            v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return map;
    }

    // endregion

    // region test access

    /** "METHOD path" of every request received, in order. */
    public List<String> requests() {
        return new ArrayList<>(requestLog);
    }

    /** The last SMS code issued for the phone (also after it was used), or null. */
    public String lastSmsCode(String phone) {
        return lastSms.get(phone);
    }

    public void setSmsCodeLength(int length) {
        synchronized (lock) {
            smsCodeLength = Math.max(1, length);
        }
    }

    /** Creates (or finds) an account with a phone and, when not null, a plain password. */
    public long addAccount(String phone, String plainPassword) {
        synchronized (lock) {
            Account a = findOrCreateByPhone(phone, 1);
            if (plainPassword != null) a.password = plainPassword;
            return a.id;
        }
    }

    /** The sysUser object as admin/user/info answers it, or null for an unknown phone. */
    public JsonObject userInfo(String phone) {
        synchronized (lock) {
            Account a = accountByPhone(phone);
            return a == null ? null : sysUser(a);
        }
    }

    /** Signs the phone's account in directly and returns an access token. */
    public String issueToken(String phone) {
        synchronized (lock) {
            Account a = accountByPhone(phone);
            if (a == null) throw new IllegalArgumentException("no account for " + phone);
            return loginResponse(a).get("access_token").getAsString();
        }
    }

    /** Makes the access token expired now (its refresh token stays valid). */
    public void expireAccessToken(String accessToken) {
        synchronized (lock) {
            Token t = accessTokens.get(accessToken);
            if (t != null) t.expiresAt = 0;
        }
    }

    public boolean isUploadToken(String token) {
        synchronized (lock) {
            return uploadTokens.containsKey(token);
        }
    }

    /** Adds an opening ad; feedback/adscreen/next hands them out in turn. */
    public void addAdScreen(String imageUrl, String imageLink, int showTimeSeconds) {
        synchronized (lock) {
            JsonObject ad = new JsonObject();
            ad.addProperty("isShow", true);
            ad.addProperty("showTime", showTimeSeconds);
            ad.addProperty("imageUrl", imageUrl);
            ad.addProperty("imageLink", imageLink);
            adScreens.add(ad);
        }
    }

    /** Sets the "AI-only" flag the record config reports for a platform (app id). */
    public void setPurityAI(int platform, boolean purityAI) {
        synchronized (lock) {
            recordConfig(platform, null).addProperty("isPurityAI", purityAI);
        }
    }

    /** Publishes an app version on an update channel (1 student, 2 teacher). */
    public void publishVersion(int appId, int versionCode, String versionName, String explain,
                               boolean force, String downloadUrl) {
        synchronized (lock) {
            JsonObject v = new JsonObject();
            v.addProperty("id", String.valueOf(UUID.randomUUID()));
            v.addProperty("isRelease", 1);
            v.addProperty("versionCode", versionCode);
            v.addProperty("versionName", versionName);
            v.addProperty("versionExplain", explain);
            v.addProperty("isForce", force ? 2 : 1);
            v.addProperty("downloadUrl", downloadUrl);
            v.addProperty("createTime", formatTime(System.currentTimeMillis()));
            versions.computeIfAbsent(appId, k -> new ArrayList<>()).add(v);
        }
    }

    /** The folder the Qiniu stand-in writes to and /files/&lt;key&gt; serves from. */
    public static Path uploadDir() {
        String dir = System.getProperty("xbzx.upload.dir");
        if (dir == null || dir.isEmpty()) {
            dir = System.getProperty("java.io.tmpdir") + File.separator + "xbzx-uploads";
        }
        return Paths.get(dir).toAbsolutePath().normalize();
    }

    // endregion

    // region state helpers (call with the lock held, i.e. from handlers)

    /** The lock the handlers run under; hold it to read or change state from another thread. */
    Object stateLock() {
        return lock;
    }

    /** Uses up a ticket validcode issued for the phone (for routes of other files). */
    boolean consumeTicket(String ticket, String phone) {
        synchronized (lock) {
            return useTicket(ticket, phone);
        }
    }

    /**
     * Revokes every access token of the account but keep (and their refresh tokens): the account
     * signed in on another device. Returns how many were revoked.
     */
    int revokeOtherTokens(Account a, String keep) {
        Token kept = keep == null ? null : accessTokens.get(keep);
        int before = accessTokens.size();
        accessTokens.entrySet().removeIf(e -> e.getValue().userId == a.id && !e.getKey().equals(keep));
        refreshTokens.entrySet().removeIf(e -> e.getValue() == a.id
                && (kept == null || !e.getKey().equals(kept.refresh)));
        return before - accessTokens.size();
    }

    public Account accountForToken(String token) {
        if (token == null) return null;
        synchronized (lock) {
            Token t = accessTokens.get(token);
            if (t == null || t.expiresAt < System.currentTimeMillis()) return null;
            return accounts.get(t.userId);
        }
    }

    /** Every account, in creation order (call with the lock held). */
    public List<Account> allAccounts() {
        return new ArrayList<>(accounts.values());
    }

    public Account accountById(long id) {
        return accounts.get(id);
    }

    public Account accountByPhone(String phone) {
        if (phone == null) return null;
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) return a;
        }
        return null;
    }

    private Account accountByLogin(String name) {
        if (name == null) return null;
        for (Account a : accounts.values()) {
            if (name.equals(a.phone) || name.equals(a.username)) return a;
        }
        return null;
    }

    private Account newAccount(int deptId) {
        Account a = new Account(nextUserId++, System.currentTimeMillis());
        a.deptId = deptId;
        a.username = "u" + a.id;
        a.profile.addProperty("nickname", "学员" + a.id);
        a.profile.addProperty("avatar", "");
        a.profile.addProperty("gender", 0);
        accounts.put(a.id, a);
        return a;
    }

    private Account findOrCreateByPhone(String phone, int deptId) {
        Account a = accountByPhone(phone);
        if (a == null) {
            a = newAccount(deptId);
            setPhone(a, phone);
        }
        return a;
    }

    private void setPhone(Account a, String phone) {
        a.phone = phone;
        a.username = phone;
        if (phone.length() >= 4) {
            String nick = a.profile.has("nickname") && !a.profile.get("nickname").isJsonNull()
                    ? a.profile.get("nickname").getAsString() : "";
            if (nick.isEmpty() || nick.equals("学员" + a.id)) {
                a.profile.addProperty("nickname", "学员" + phone.substring(phone.length() - 4));
            }
        }
    }

    private static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private String issueSms(String phone) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < smsCodeLength; i++) sb.append(random.nextInt(10));
        String code = sb.toString();
        smsCodes.put(phone, new Sms(code, System.currentTimeMillis() + SMS_TTL_MS));
        lastSms.put(phone, code);
        return code;
    }

    /** Checks and uses up the phone's SMS code; a wrong one answers CodeError. */
    private void checkSms(String phone, String code) {
        Sms sms = smsCodes.get(phone);
        if (sms == null || sms.expiresAt < System.currentTimeMillis()) {
            smsCodes.remove(phone);
            throw new ApiError(CODE_ERROR, "验证码已失效，请重新获取");
        }
        if (code == null || !sms.code.equals(code.trim())) {
            if (++sms.failures >= SMS_MAX_TRIES) smsCodes.remove(phone);
            throw new ApiError(CODE_ERROR, "验证码错误");
        }
        smsCodes.remove(phone);
    }

    private String issueTicket(String phone) {
        String t = randomToken();
        tickets.put(t, new Ticket(phone, System.currentTimeMillis() + TICKET_TTL_MS));
        return t;
    }

    /** Uses up a ticket issued for the phone; false when unknown, expired or for another phone. */
    private boolean useTicket(String ticket, String phone) {
        if (ticket == null) return false;
        Ticket t = tickets.get(ticket);
        if (t == null || t.expiresAt < System.currentTimeMillis() || !t.phone.equals(phone)) {
            return false;
        }
        tickets.remove(ticket);
        return true;
    }

    private String randomToken() {
        return UUID.randomUUID().toString();
    }

    /** Issues tokens and builds the OAuth token answer the app reads as LoginResponse. */
    private JsonObject loginResponse(Account a) {
        return loginResponse(a, randomToken());
    }

    /** The answer with a new access token that goes with the refresh token. */
    private JsonObject loginResponse(Account a, String refresh) {
        String access = randomToken();
        accessTokens.put(access, new Token(a.id, refresh, System.currentTimeMillis() + ACCESS_TTL_MS));
        refreshTokens.put(refresh, a.id);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "bearer");
        o.addProperty("refresh_token", refresh);
        o.addProperty("expires_in", ACCESS_TTL_MS / 1000);
        o.addProperty("scope", "server");
        o.addProperty("user_id", a.id);
        o.addProperty("username", a.username);
        o.addProperty("nickname", profileString(a, "nickname"));
        o.addProperty("bind", a.phone != null);
        // The same values under camel-case names, for a LoginResponse mapped by field name.
        o.addProperty("accessToken", access);
        o.addProperty("tokenType", "bearer");
        o.addProperty("refreshToken", refresh);
        o.addProperty("expiresIn", ACCESS_TTL_MS / 1000);
        o.addProperty("userId", a.id);
        return o;
    }

    private static String profileString(Account a, String key) {
        JsonElement e = a.profile.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The sysUser object: editable profile plus the fields the server keeps. */
    private JsonObject sysUser(Account a) {
        JsonObject u = a.profile.deepCopy();
        u.addProperty("userId", a.id);
        u.addProperty("username", a.username);
        u.addProperty("phone", a.phone);
        u.addProperty("password", a.password == null ? "" : passwordDigest(a));
        u.addProperty("deptId", a.deptId);
        u.addProperty("newFlag", a.newFlag);
        u.addProperty("createTime", formatTime(a.createdAt));
        if (!u.has("education")) u.add("education", JsonNull.INSTANCE);
        return u;
    }

    /** admin/user/info and register shape: {sysUser, permissions, roles}. */
    private JsonObject userDetails(Account a) {
        JsonObject o = new JsonObject();
        o.add("sysUser", sysUser(a));
        o.add("permissions", new JsonArray());
        JsonArray roles = new JsonArray();
        roles.add(a.deptId);
        o.add("roles", roles);
        return o;
    }

    private static String passwordDigest(Account a) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((a.id + ":" + a.password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /**
     * The app sends passwords through AesEncryptor (AES/CBC, zero padded, Base64). This turns one
     * back into the plain password; a value that is not such a cipher text is taken as plain.
     */
    static String plainPassword(String sent) {
        if (sent == null) return null;
        try {
            byte[] data = Base64.getDecoder().decode(sent.replaceAll("\\s", ""));
            if (data.length == 0 || data.length % 16 != 0) return sent;
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            byte[] key = PASSWORD_KEY.getBytes(StandardCharsets.UTF_8);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            byte[] plain = cipher.doFinal(data);
            int end = plain.length;
            while (end > 0 && plain[end - 1] == 0) end--;
            String s = new String(plain, 0, end, StandardCharsets.UTF_8);
            for (int i = 0; i < s.length(); i++) {
                if (Character.isISOControl(s.charAt(i)) || s.charAt(i) == '\uFFFD') return sent;
            }
            return s.isEmpty() ? sent : s;
        } catch (Exception e) {
            return sent;
        }
    }

    /** Copies the posted user fields into the profile, leaving server-kept fields alone. */
    private static void mergeProfile(Account a, JsonObject posted) {
        for (Map.Entry<String, JsonElement> e : posted.entrySet()) {
            switch (e.getKey()) {
                case "userId":
                case "id":
                case "username":
                case "phone":
                case "password":
                case "deptId":
                case "newFlag":
                case "createTime":
                    break;
                default:
                    a.profile.add(e.getKey(), e.getValue() == null ? JsonNull.INSTANCE : e.getValue().deepCopy());
            }
        }
    }

    private JsonObject recordConfig(int platform, String codes) {
        JsonObject c = recordConfigs.get(platform);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("platform", platform);
            c.addProperty("codes", codes);
            c.addProperty("isPurityAI", false);
            c.addProperty("showWork", true);
            c.addProperty("showRtc", true);
            c.addProperty("showAIWork", true);
            c.addProperty("showAIComposition", true);
            c.addProperty("showStudyReport", true);
            recordConfigs.put(platform, c);
        } else if (codes != null && (!c.has("codes") || c.get("codes").isJsonNull())) {
            c.addProperty("codes", codes);
        }
        return c;
    }

    // endregion

    // region endpoints: pages and files

    private void registerCommon() {
        // H5 pages (getH5BaseUrl(), getStatementBaseUrl()) and the AI service's pages
        // (getServerHost() + "/xsai-h5/"): a page naming itself.
        for (String root : new String[]{"h5", "xsai-h5"}) {
            route("GET", root + "/**", req -> {
                String page = req.path.length() > root.length() ? req.path.substring(root.length()) : "";
                String name = page.isEmpty() ? "index" : page.substring(page.lastIndexOf('/') + 1);
                int dot = name.lastIndexOf('.');
                if (dot > 0) name = name.substring(0, dot);
                String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + escape(name)
                        + "</title></head>\n<body><h1>" + escape(name) + "</h1>\n<p>page: /" + root + escape(page)
                        + "</p></body></html>\n";
                return Reply.html(200, html);
            });
        }
        // Files written by the Qiniu stand-in, by key.
        route("GET", "files/**", req -> {
            String key = req.path.substring("files".length()).replaceFirst("^/", "");
            Path root = uploadDir();
            Path file = root.resolve(key).normalize();
            if (key.isEmpty() || !file.startsWith(root) || !Files.isRegularFile(file)) {
                return Reply.json(404, envelope(NOT_FOUND, "no such file: " + key, JsonNull.INSTANCE));
            }
            String type = Files.probeContentType(file);
            return new Reply(200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
        });
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // endregion

    // region endpoints: start chain

    private void registerStartChain() {
        // AppServiceApi.getCommerInfo: the next opening ad, in turn; isShow false when none.
        route("GET", "feedback/adscreen/next", req -> {
            if (adScreens.isEmpty()) {
                JsonObject none = new JsonObject();
                none.addProperty("isShow", false);
                none.addProperty("showTime", 0);
                none.add("imageUrl", JsonNull.INSTANCE);
                none.add("imageLink", JsonNull.INSTANCE);
                return none;
            }
            JsonObject ad = adScreens.get(adCursor % adScreens.size()).deepCopy();
            adCursor++;
            return ad;
        });
        // UserInfoApi.getRecords(appId, codes, platform): RecordConfig list for the platform.
        route("GET", "xueba/appRecord/anonymous/record", req -> {
            JsonArray list = new JsonArray();
            String platform = req.param("platform");
            if (platform == null || platform.isEmpty()) {
                for (JsonObject c : recordConfigs.values()) list.add(c.deepCopy());
            } else {
                list.add(recordConfig(req.intParam("platform", 0), req.param("codes")).deepCopy());
            }
            return list;
        });
        // UserInfoApi.getRecordConfig: every RecordConfig known.
        route("GET", "xueba/config/anonymous/record", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : recordConfigs.values()) list.add(c.deepCopy());
            return list;
        });
        // AppServiceApi.checkVersion: newest published version above versionCode (isNeed 2),
        // else the asked version marked as current (isNeed 1).
        route("GET", "version/checkByCode/{appId}/{versionCode}", req -> {
            int appId = parseInt(req.pathVar("appId"));
            int code = parseInt(req.pathVar("versionCode"));
            JsonObject newest = null;
            for (JsonObject v : versions.getOrDefault(appId, Collections.emptyList())) {
                int vc = v.get("versionCode").getAsInt();
                if (vc > code && (newest == null || vc > newest.get("versionCode").getAsInt())) newest = v;
            }
            if (newest != null) {
                JsonObject r = newest.deepCopy();
                r.addProperty("isNeed", 2);
                return r;
            }
            JsonObject current = new JsonObject();
            current.addProperty("isRelease", 1);
            current.addProperty("versionCode", code);
            current.addProperty("isForce", 1);
            current.addProperty("isNeed", 1);
            return current;
        });
        // QiniuService.getQiniuToken: an upload token for the signed-in user.
        route("GET", "xueba/config/qiniu/upToken", req -> {
            Account a = req.requireUser();
            String t = "upload-" + randomToken();
            uploadTokens.put(t, a.id);
            return t;
        });
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new ApiError(FAILURE, "参数格式不正确: " + s);
        }
    }

    // endregion

    // region endpoints: account

    private void registerAccount() {
        // UserAuthApi.sendSmsCode(mobile): issues a code (see lastSmsCode).
        route("GET", "smsCode", req -> {
            String phone = req.required("mobile");
            if (!isValidPhone(phone)) throw new ApiError(FAILURE, "手机号格式不正确");
            issueSms(phone);
            return null;
        });
        // UserAuthApi.validCode(mobile, code): a ticket for that phone.
        route("POST", "validcode", req -> {
            String phone = req.required("mobile");
            checkSms(phone, req.param("code"));
            return issueTicket(phone);
        });
        // UserAuthApi.register(mobile, password, code, deptId, platformId): makes or finds the
        // phone's account; {sysUser, permissions, roles, ticket}; the ticket signs in.
        route("POST", "admin/user/register", req -> {
            String phone = req.required("mobile");
            if (!isValidPhone(phone)) throw new ApiError(FAILURE, "手机号格式不正确");
            checkSms(phone, req.param("code"));
            Account a = findOrCreateByPhone(phone, req.intParam("deptId", 1));
            String pwd = plainPassword(req.param("password"));
            if (a.password == null && pwd != null && !pwd.isEmpty()) a.password = pwd;
            JsonObject r = userDetails(a);
            r.addProperty("ticket", issueTicket(phone));
            return r;
        });
        // UserAuthApi.loginByTicket / loginByCode: POST auth/mobile/token with a ticket or an SMS
        // code; answers the bare token object.
        route("POST", "auth/mobile/token", req -> {
            String phone = req.required("mobile");
            String ticket = req.param("ticket");
            Account a;
            if (ticket != null && !ticket.isEmpty()) {
                if (!useTicket(ticket, phone)) throw new ApiError(FAILURE, "登录凭证已失效", 400);
                a = accountByPhone(phone);
                if (a == null) throw new ApiError(FAILURE, "用户不存在", 400);
            } else {
                try {
                    checkSms(phone, req.param("code"));
                } catch (ApiError e) {
                    throw new ApiError(e.code, e.getMessage(), 400);
                }
                a = findOrCreateByPhone(phone, 1);
            }
            return Reply.json(200, loginResponse(a));
        });
        // UserAuthApi.loginByPassword (grant_type=password) and refreshToken
        // (grant_type=refresh_token).
        route("POST", "auth/oauth/token", req -> {
            String grant = req.param("grant_type", "");
            if ("password".equals(grant)) {
                Account a = accountByLogin(req.param("username"));
                String pwd = plainPassword(req.param("password"));
                if (a == null || a.password == null || !a.password.equals(pwd)) {
                    throw new ApiError(FAILURE, "用户名或密码错误", 400);
                }
                return Reply.json(200, loginResponse(a));
            }
            // A refresh token stays valid until the user logs out (or signs in on another device):
            // each refresh hands out a new access token with the same refresh token.
            if ("refresh_token".equals(grant)) {
                String refresh = req.param("refresh_token");
                Long userId = refresh == null ? null : refreshTokens.get(refresh);
                Account a = userId == null ? null : accounts.get(userId);
                if (a == null) throw new ApiError(NOT_LOGIN, "refresh token无效", 401);
                return Reply.json(200, loginResponse(a, refresh));
            }
            throw new ApiError(FAILURE, "不支持的授权类型: " + grant, 400);
        });
        // UserAuthApi.thirdLogin: a bound identity signs in; else {code: 412, msg, data: bindKey}.
        route("POST", "auth/social/token", req -> {
            String identity = req.intParam("type", 0) + ":" + req.required("code");
            Long userId = socialIds.get(identity);
            if (userId != null && accounts.containsKey(userId)) {
                return Reply.json(200, loginResponse(accounts.get(userId)));
            }
            String bindKey = randomToken();
            pendingSocial.put(bindKey, identity);
            JsonObject o = new JsonObject();
            o.addProperty("code", 412);
            o.addProperty("msg", "请绑定手机号");
            o.addProperty("data", bindKey);
            return Reply.json(200, o);
        });
        // UserAuthApi.thirdLoginTest: signs in, making a phone-less account for a new identity
        // (bind false in the answer).
        route("POST", "auth/general/token", req -> {
            String identity = req.intParam("type", 0) + ":" + req.required("code");
            Long userId = socialIds.get(identity);
            Account a = userId == null ? null : accounts.get(userId);
            if (a == null) {
                a = newAccount(1);
                socialIds.put(identity, a.id);
            }
            return Reply.json(200, loginResponse(a));
        });
        // UserAuthApi.thirdRegister(mobile, openId = bind key, code = SMS code, type, deptId).
        route("POST", "admin/social/bind", req -> {
            String phone = req.required("mobile");
            checkSms(phone, req.param("code"));
            String identity = pendingSocial.get(req.param("openId", ""));
            if (identity == null) throw new ApiError(FAILURE, "授权已失效，请重新登录");
            Account a = findOrCreateByPhone(phone, req.intParam("deptId", 1));
            String type = identity.substring(0, identity.indexOf(':') + 1);
            for (Map.Entry<String, Long> e : socialIds.entrySet()) {
                if (e.getValue() == a.id && e.getKey().startsWith(type) && !e.getKey().equals(identity)) {
                    throw new ApiError(FAILURE, "手机号已经被其他账户绑定");
                }
            }
            pendingSocial.remove(req.param("openId"));
            socialIds.put(identity, a.id);
            JsonObject r = userDetails(a);
            r.addProperty("ticket", issueTicket(phone));
            return r;
        });
        // UserAuthApi.bindPhone(mobile, code): binds the phone to the signed-in account.
        route("POST", "admin/general/bind", req -> {
            Account a = req.requireUser();
            String phone = req.required("mobile");
            checkSms(phone, req.param("code"));
            Account owner = accountByPhone(phone);
            if (owner != null && owner != a) throw new ApiError(FAILURE, "手机号已经被其他账户绑定");
            setPhone(a, phone);
            return userDetails(a);
        });
        // UserAuthApi.phoneExist(phone): whether an account has this phone.
        route("GET", "admin/user/phoneExist", req -> accountByPhone(req.required("phone")) != null);
        // UserAuthApi.verifyByPassword(password): checks the signed-in user's password.
        route("POST", "admin/user/verifyByPassword", req -> {
            Account a = req.requireUser();
            String pwd = plainPassword(req.param("password"));
            if (a.password == null || !a.password.equals(pwd)) throw new ApiError(FAILURE, "密码错误");
            a.passwordVerifiedAt = System.currentTimeMillis();
            return true;
        });
        // UserAuthApi.setPassword(password): sets the signed-in user's password.
        route("POST", "admin/user/setPassword", req -> {
            Account a = req.requireUser();
            String pwd = plainPassword(req.param("password"));
            if (pwd == null || pwd.isEmpty()) throw new ApiError(FAILURE, "密码不能为空");
            a.password = pwd;
            return true;
        });
        // UserAuthApi.updatePassword(mobile, password, ticket): the ticket comes from validcode or
        // register; "-1" is taken from a signed-in owner who just passed verifyByPassword.
        route("POST", "admin/user/updatePassword", req -> {
            String phone = req.required("mobile");
            Account a = accountByPhone(phone);
            if (a == null) throw new ApiError(FAILURE, "用户不存在");
            String pwd = plainPassword(req.param("password"));
            if (pwd == null || pwd.isEmpty()) throw new ApiError(FAILURE, "密码不能为空");
            Account caller = req.user();
            boolean verified = caller == a
                    && System.currentTimeMillis() - a.passwordVerifiedAt < VERIFIED_TTL_MS;
            if (!useTicket(req.param("ticket"), phone) && !verified) {
                throw new ApiError(CODE_ERROR, "验证已失效，请重新获取验证码");
            }
            a.password = pwd;
            a.passwordVerifiedAt = 0;
            return true;
        });
        // UserAuthApi.logout: revokes the bearer token, its refresh token and the other access
        // tokens refreshed with it (result false when there was none).
        route("GET", "auth/oauth/removeToken", req -> {
            String token = req.token();
            Token t = token == null ? null : accessTokens.remove(token);
            if (t != null) {
                refreshTokens.remove(t.refresh);
                accessTokens.values().removeIf(o -> t.refresh.equals(o.refresh));
            }
            return t != null;
        });
        // UserAuthApi.putPushInfo: the device's push id for the signed-in user.
        route("POST", "socket/client/login", req -> {
            Account a = req.requireUser();
            String previousPushId = a.jpushId;
            a.jpushId = req.param("jpushId");
            socket.onDeviceLogin(a, previousPushId, a.jpushId, req.token());
            for (String k : new String[]{"gtId", "platform", "model", "versionName"}) {
                a.device.addProperty(k, req.param(k));
            }
            return true;
        });
        // UserAuthApi.logoutFirst: forgets the push id.
        route("POST", "socket/client/loginout", req -> {
            Account a = req.requireUser();
            a.jpushId = null;
            return true;
        });
        // UserInfoApi / AppServiceApi.jpushId: the push id last registered for the user.
        route("GET", "socket/client/jpushId", req -> req.requireUser().jpushId);
        // UserInfoApi.queryUserInfoDetails: {sysUser, permissions, roles}.
        route("GET", "admin/user/info", req -> userDetails(req.requireUser()));
        // UserInfoApi.queryUserInfo(username, detpId): another user's details.
        route("GET", "admin/user", req -> {
            req.requireUser();
            Account a = accountByLogin(req.required("username"));
            if (a == null) throw new ApiError(FAILURE, "用户不存在");
            return userDetails(a);
        });
        // UserInfoApi.editUserInfo(UserInfo body): profile fields change; answers true.
        route("PUT", "admin/user/editInfo", req -> {
            Account a = req.requireUser();
            mergeProfile(a, req.jsonObject());
            return true;
        });
        // UserInfoApi.addUserInfo(UserInfo body): first profile fill; answers {sysUser, ...}.
        route("PUT", "admin/user/addUser", req -> {
            Account a = req.requireUser();
            mergeProfile(a, req.jsonObject());
            a.newFlag = Math.max(a.newFlag, 1);
            return userDetails(a);
        });
    }

    // endregion

    /** The code() of the app's ResultCode constant when that enum is loadable, else fallback. */
    private static int codeOf(String name, int fallback) {
        try {
            Class<?> c = Class.forName(RESULT_CODE_CLASS, true, StubBackend.class.getClassLoader());
            Object[] constants = c.getEnumConstants();
            if (constants == null) return fallback;
            Method code = c.getMethod("code");
            for (Object o : constants) {
                if (((Enum<?>) o).name().equals(name)) {
                    return ((Number) code.invoke(o)).intValue();
                }
            }
        } catch (Throwable ignored) {
            // not on the class path: keep the fallback
        }
        return fallback;
    }
}
