package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stands in for the company backend (the server behind unnamed/ApiService, which can't be had
 * here): a small HTTP server on 127.0.0.1 with real in-memory state seeded from
 * stubs/server/data.json. The app reaches it through the host setting (ServerConfig).
 *
 * Standalone: {@code java -cp target/classes:<gson jar> server.BackendServer [port] [data.json]}
 * (port defaults to 8090; run from /work/main so stubs/server/data.json is found).
 * In tests: {@code BackendServer s = BackendServer.start(0); ... s.url(); ... s.stop();}
 *
 * Admin paths (local only, not part of the app's API):
 * POST /admin/command?user=U with a JSON body such as {"command":"log_out"} queues a server
 * command for user U (id, login name, phone, email or accid); GET /admin/commands?user=U lists
 * them with their state and acknowledged result; GET /admin/code?username=N shows the last SMS
 * code issued to N; POST /admin/expire?user=U expires U's access tokens; POST
 * /admin/version?latest=V&force=0|1 changes the version record.
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 8090;
    static final String UPLOADS = "uploads/";
    static final String DOWNLOADS = "download/";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** One endpoint: returns the reply envelope, or throws {@link Reply.Fail}. */
    public interface Handler {
        JsonObject handle(ApiRequest request) throws Exception;
    }

    /** Answers a path prefix itself (own status, headers and bytes), e.g. an upload or file host. */
    public interface RawHandler {
        void handle(HttpExchange exchange, ApiRequest request) throws IOException;
    }

    private static class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final BackendData data;
    private final WorkbenchApi workbench;
    private final PanApi pan;
    private final ContactsApi contacts;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, RawHandler> rawRoutes = new LinkedHashMap<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean verbose;

    /** Seeded from the default data file, client secret from it. */
    public BackendServer() {
        this(null, null);
    }

    /**
     * @param dataPath     seed file, or null for the default one (see {@link BackendData#loadSeed})
     * @param clientSecret the app's CLIENT_SECRET (manifest meta-data), or null for the data file's
     */
    public BackendServer(String dataPath, String clientSecret) {
        try {
            data = new BackendData(BackendData.loadSeed(dataPath), clientSecret);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new AccountApi(this, data).register();
        new VoiceApi(this, data).register();
        workbench = new WorkbenchApi(this, data);
        workbench.register();
        pan = new PanApi(this, data);
        pan.register();
        contacts = new ContactsApi(this, data).register();
        new LightAppApi(this, data).register();
    }

    /** Starts a server seeded from the default data file on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        return new BackendServer().listen(port);
    }

    public BackendServer listen(int port) {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(pool);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;/" — the base URL to give the app's host setting. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
    }

    public BackendServer setVerbose(boolean verbose) {
        this.verbose = verbose;
        return this;
    }

    /** Adds an endpoint; path without the leading slash. Later areas register theirs here. */
    public void route(String method, String path, boolean auth, Handler handler) {
        routes.put(method.toUpperCase() + " " + path, new Route(auth, handler));
    }

    /** Adds a handler for every path under the prefix (no leading slash); it runs without the data lock. */
    public void rawRoute(String prefix, RawHandler handler) {
        rawRoutes.put(prefix, handler);
    }

    /** The cloud-disk endpoints' state (file trees, upload grants), for tests. */
    public PanApi pan() {
        return pan;
    }

    /** The workbench endpoints' state (JWTs, my apps, dashboards, messages), for tests. */
    public WorkbenchApi workbench() {
        return workbench;
    }

    /** The contact endpoints' state (favourites, directory people and version), for tests. */
    public ContactsApi contacts() {
        return contacts;
    }

    /** The state, for endpoint classes of other areas. */
    public BackendData data() {
        return data;
    }

    void log(String line) {
        if (verbose) {
            System.out.println(line);
        }
    }

    // ---- what tests call ----

    /** The last SMS code issued to this phone number (or e-mail), null if none is outstanding. */
    public String lastCode(String phone) {
        synchronized (data) {
            return data.lastCode(phone);
        }
    }

    /**
     * Queues a server command for the user (id, login name, phone, email or accid), e.g.
     * {"command":"log_out"} or {"command":"refresh_token"}; returns its command_code.
     */
    public String enqueueCommand(String user, String commandJson) {
        synchronized (data) {
            JsonObject u = data.findUser(user);
            if (u == null) {
                throw new IllegalArgumentException("no such user: " + user);
            }
            JsonObject body = new JsonParser().parse(commandJson).getAsJsonObject();
            if (BackendData.str(body, "command").isEmpty()) {
                throw new IllegalArgumentException("command JSON needs a \"command\": " + commandJson);
            }
            return data.enqueue(u.get("user_id").getAsInt(), body).code;
        }
    }

    /** "pending", "delivered" or "acknowledged"; null for an unknown code. */
    public String commandState(String commandCode) {
        synchronized (data) {
            BackendData.Command c = data.commands.get(commandCode);
            return c == null ? null : c.state;
        }
    }

    /** The opt_result the app acknowledged the command with ("succeed"/"failed"), null before that. */
    public String commandResult(String commandCode) {
        synchronized (data) {
            BackendData.Command c = data.commands.get(commandCode);
            return c == null ? null : c.result;
        }
    }

    /** Logs the user in without the app (as a password/code login would); returns the access token. */
    public String issueToken(String user) {
        synchronized (data) {
            JsonObject u = data.findUser(user);
            if (u == null) {
                throw new IllegalArgumentException("no such user: " + user);
            }
            return data.issueTokens(u.get("user_id").getAsInt()).access;
        }
    }

    public String refreshTokenFor(String accessToken) {
        synchronized (data) {
            return data.refreshTokenFor(accessToken);
        }
    }

    /** True while the access token would be accepted. */
    public boolean isTokenValid(String accessToken) {
        synchronized (data) {
            return data.userForAccessToken(accessToken) != null;
        }
    }

    /** Expires every access token of the user (refresh tokens keep working). */
    public void expireTokens(String user) {
        synchronized (data) {
            JsonObject u = data.findUser(user);
            if (u == null) {
                throw new IllegalArgumentException("no such user: " + user);
            }
            data.expireAccess(null, u.get("user_id").getAsInt());
        }
    }

    public void expireToken(String accessToken) {
        synchronized (data) {
            data.expireAccess(accessToken, -1);
        }
    }

    /** A copy of the account record (user_id, user_name, phone, email, password, avatar, ...). */
    public JsonObject user(String user) {
        synchronized (data) {
            JsonObject u = data.findUser(user);
            return u == null ? null : u.deepCopy();
        }
    }

    /** The bytes stored by uploadImage under this file_path (full URL or name), null if none. */
    public byte[] uploadedFile(String filePath) {
        synchronized (data) {
            String name = filePath.substring(filePath.lastIndexOf('/') + 1);
            BackendData.Upload u = data.uploads.get(name);
            return u == null ? null : u.bytes;
        }
    }

    /** Makes checkVersion offer this version; force makes it a forced update. */
    public void setLatestVersion(String version, boolean force) {
        synchronized (data) {
            data.version.addProperty("latest", version);
            data.version.addProperty("force_update", force);
        }
    }

    public void blacklistUuid(String uuid) {
        synchronized (data) {
            data.uuidBlacklist.add(uuid);
        }
    }

    public String clientSecret() {
        return data.clientSecret;
    }

    /** "METHOD path" of every request served, oldest first. */
    public List<String> requestLog() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            byte[] body = ApiRequest.readAll(ex.getRequestBody());
            requestLog.add(method + " " + path);
            log(method + " /" + path);
            ApiRequest req = new ApiRequest(method, path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders(), body);
            if (path.startsWith("admin/")) {
                send(ex, 200, admin(req));
                return;
            }
            if ("GET".equals(method) && path.startsWith(UPLOADS)) {
                BackendData.Upload u;
                synchronized (data) {
                    u = data.uploads.get(path.substring(UPLOADS.length()));
                }
                if (u == null) {
                    send(ex, 404, Reply.error(404, "文件不存在"));
                } else {
                    sendBytes(ex, u.contentType, u.bytes);
                }
                return;
            }
            if ("GET".equals(method) && path.startsWith(DOWNLOADS)) {
                sendBytes(ex, "application/vnd.android.package-archive", "stand-in package".getBytes(UTF8));
                return;
            }
            for (Map.Entry<String, RawHandler> raw : rawRoutes.entrySet()) {
                if (path.startsWith(raw.getKey())) {
                    raw.getValue().handle(ex, req);
                    return;
                }
            }
            byte[] lightAppFile = "GET".equals(method) ? LightAppApi.file(path) : null;
            if (lightAppFile != null) {
                sendBytes(ex, LightAppApi.contentType(path), lightAppFile);
                return;
            }
            Route route = routes.get(method + " " + path);
            if (route == null) {
                boolean otherMethod = false;
                for (String key : routes.keySet()) {
                    otherMethod |= key.endsWith(" " + path);
                }
                if (otherMethod) {
                    send(ex, 405, Reply.error(405, "请求方式不正确"));
                } else {
                    send(ex, 404, Reply.error(404, "接口不存在"));
                }
                return;
            }
            JsonObject reply;
            synchronized (data) {
                try {
                    if (route.auth) {
                        req.token = req.header("token");
                        req.user = data.userForAccessToken(req.token);
                        if (req.user == null) {
                            throw Reply.fail(Reply.TOKEN_EXPIRED, "登录已过期，请重新登录");
                        }
                    }
                    reply = route.handler.handle(req);
                } catch (Reply.Fail f) {
                    reply = Reply.error(f.code, f.getMessage());
                }
            }
            log("  -> " + reply.get("error_code") + " " + reply.get("message"));
            send(ex, 200, reply);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, Reply.error(500, "服务器内部错误"));
        } finally {
            ex.close();
        }
    }

    private JsonObject admin(ApiRequest req) {
        String what = req.path.substring("admin/".length());
        try {
            if ("command".equals(what)) {
                // ?command=log_out, a form field holding JSON, or the JSON as the whole body
                String json = req.param("command") != null ? req.str("command").trim() : new String(req.body, UTF8).trim();
                if (!json.startsWith("{")) {
                    JsonObject simple = new JsonObject();
                    simple.addProperty("command", json);
                    json = simple.toString();
                }
                JsonObject result = new JsonObject();
                result.addProperty("command_code", enqueueCommand(req.str("user"), json));
                return Reply.ok(result);
            } else if ("commands".equals(what)) {
                JsonArray list = new JsonArray();
                synchronized (data) {
                    JsonObject u = data.findUser(req.str("user"));
                    for (BackendData.Command c : data.commands.values()) {
                        if (u == null || c.userId == u.get("user_id").getAsInt()) {
                            JsonObject o = c.body.deepCopy();
                            o.addProperty("user_id", c.userId);
                            o.addProperty("state", c.state);
                            o.addProperty("opt_result", c.result);
                            list.add(o);
                        }
                    }
                }
                return Reply.ok(list);
            } else if ("code".equals(what)) {
                String name = req.param("username") != null ? req.str("username") : req.str("phone");
                JsonObject result = new JsonObject();
                result.addProperty("code", lastCode(name));
                return Reply.ok(result);
            } else if ("expire".equals(what)) {
                expireTokens(req.str("user"));
                return Reply.ok(new JsonObject());
            } else if ("version".equals(what)) {
                setLatestVersion(req.required("latest", "latest?"), "1".equals(req.str("force")) || "true".equals(req.str("force")));
                return Reply.ok(new JsonObject());
            }
            return Reply.error(404, "no such admin path: " + what);
        } catch (Reply.Fail f) {
            return Reply.error(f.code, f.getMessage());
        } catch (RuntimeException e) {
            return Reply.error(Reply.BAD_PARAM, String.valueOf(e.getMessage()));
        }
    }

    private void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = gson.toJson(reply).getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void sendBytes(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataPath = args.length > 1 ? args[1] : null;
        final BackendServer server = new BackendServer(dataPath, null).setVerbose(true).listen(port);
        final CountDownLatch done = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.stop();
                done.countDown();
            }
        });
        System.out.println("Backend stand-in listening on " + server.url());
        done.await();
    }
}
