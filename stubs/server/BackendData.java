package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stands in for the company backend: its in-memory state (accounts, issued SMS codes, tokens,
 * per-user command queues, uploaded files, device blacklist, version record), seeded from
 * data.json. Callers hold the lock on this object (the server runs every handler synchronized on it).
 */
public class BackendData {

    static final String RESOURCE = "/server/data.json";
    static final String SOURCE_PATH = "stubs/server/data.json";

    /** The seed as read, for endpoints that need more than the account data. */
    public final JsonObject seed;

    public String clientId;
    public String clientSecret;
    public String bundleName;
    long accessTtlMs;
    long refreshTtlMs;
    long codeTtlMs;
    int codeMaxFailures;

    final List<JsonObject> users = new ArrayList<>();
    final JsonArray smsAreas;
    final JsonObject environments;
    final JsonObject switchShow;
    final JsonObject version;
    final String deepLinkBase;

    final Map<String, Code> codes = new HashMap<>();
    final Map<String, Token> accessTokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<Integer, Deque<Command>> commandQueues = new HashMap<>();
    final Map<String, Command> commands = new LinkedHashMap<>();
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    final Set<String> uuidBlacklist = new HashSet<>();
    final Map<String, String> uuidReplacements = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private int commandSeq;
    private int uploadSeq;

    static class Code {
        String username;
        String area;
        String msgType;
        String code;
        String randomKey;
        long expiresAt;
        int failures;
    }

    static class Token {
        String access;
        String refresh;
        int userId;
        long accessExpiresAt;
        long refreshExpiresAt;
        boolean revoked;
    }

    static class Command {
        String code;
        int userId;
        JsonObject body;
        /** pending, delivered or acknowledged. */
        String state = "pending";
        String result;
    }

    static class Upload {
        String name;
        String contentType;
        byte[] bytes;
        int userId;
    }

    public BackendData(JsonObject seed, String clientSecretOverride) {
        this.seed = seed;
        JsonObject client = obj(seed, "client");
        clientId = str(client, "client_id");
        clientSecret = clientSecretOverride != null ? clientSecretOverride : str(client, "client_secret");
        bundleName = str(client, "bundle_name");
        JsonObject ttl = obj(seed, "ttl_seconds");
        accessTtlMs = longOr(ttl, "access_token", 7200) * 1000L;
        refreshTtlMs = longOr(ttl, "refresh_token", 30L * 24 * 3600) * 1000L;
        codeTtlMs = longOr(ttl, "sms_code", 300) * 1000L;
        codeMaxFailures = (int) longOr(seed, "sms_code_max_failures", 5);
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                users.add(e.getAsJsonObject().deepCopy());
            }
        }
        smsAreas = seed.has("sms_areas") ? seed.getAsJsonArray("sms_areas").deepCopy() : new JsonArray();
        environments = obj(seed, "environments").deepCopy();
        switchShow = obj(seed, "switch_show").deepCopy();
        version = obj(seed, "version").deepCopy();
        deepLinkBase = str(seed, "deep_link_base");
        if (seed.has("uuid_blacklist")) {
            for (JsonElement e : seed.getAsJsonArray("uuid_blacklist")) {
                uuidBlacklist.add(e.getAsString());
            }
        }
    }

    // ---- seed loading ----

    /**
     * Reads the seed: the given path, else system property "backend.data", else the class-path
     * resource /server/data.json, else stubs/server/data.json found from the working directory or
     * from where the classes were loaded.
     */
    public static JsonObject loadSeed(String path) throws IOException {
        if (path == null) {
            path = System.getProperty("backend.data");
        }
        if (path != null) {
            return parse(new FileInputStream(path));
        }
        InputStream in = BackendData.class.getResourceAsStream(RESOURCE);
        if (in != null) {
            return parse(in);
        }
        List<File> candidates = new ArrayList<>();
        candidates.add(new File(SOURCE_PATH));
        candidates.add(new File("../" + SOURCE_PATH));
        try {
            File dir = new File(BackendData.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; dir != null && i < 5; i++, dir = dir.getParentFile()) {
                candidates.add(new File(dir, SOURCE_PATH));
            }
        } catch (Exception ignored) {
            // no code source: only the working-directory candidates remain
        }
        for (File f : candidates) {
            if (f.isFile()) {
                return parse(new FileInputStream(f));
            }
        }
        throw new IOException("seed data not found: pass a path, set -Dbackend.data or run from /work/main (" + SOURCE_PATH + ")");
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, Charset.forName("UTF-8"))) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    // ---- json helpers ----

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        return o.get(key).getAsString();
    }

    static int intOr(JsonObject o, String key, int def) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return def;
        }
        return o.get(key).getAsInt();
    }

    static long longOr(JsonObject o, String key, long def) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return def;
        }
        return o.get(key).getAsLong();
    }

    static JsonObject obj(JsonObject o, String key) {
        if (o == null || !o.has(key) || !o.get(key).isJsonObject()) {
            return new JsonObject();
        }
        return o.getAsJsonObject(key);
    }

    // ---- users ----

    public JsonObject userById(int id) {
        for (JsonObject u : users) {
            if (intOr(u, "user_id", -1) == id) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (phone.equals(str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    public JsonObject userByEmail(String email) {
        if (email == null || email.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (email.equalsIgnoreCase(str(u, "email"))) {
                return u;
            }
        }
        return null;
    }

    /** A user by id, login name (job number), phone, email or IM accid. */
    public JsonObject findUser(String key) {
        if (key == null) {
            return null;
        }
        key = key.trim();
        if (key.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (key.equals(str(u, "user_id")) || key.equalsIgnoreCase(str(u, "user_name"))
                    || key.equals(str(u, "phone")) || key.equalsIgnoreCase(str(u, "email"))
                    || key.equals(str(u, "accid"))) {
                return u;
            }
        }
        return null;
    }

    // ---- sms codes ----

    Code issueCode(String username, String area, String msgType) {
        Code c = new Code();
        c.username = username;
        c.area = area;
        c.msgType = msgType;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.randomKey = randomHex(16);
        c.expiresAt = System.currentTimeMillis() + codeTtlMs;
        codes.put(username, c);
        return c;
    }

    /** Checks and consumes the code issued to username for msgType; fails with the app's message. */
    void checkCode(String username, String msgType, String code, String randomKey) {
        Code c = codes.get(username);
        if (c == null || !c.msgType.equals(msgType)) {
            throw Reply.fail(Reply.WRONG_CODE, "验证码错误，请重新获取");
        }
        if (System.currentTimeMillis() > c.expiresAt) {
            codes.remove(username);
            throw Reply.fail(Reply.CODE_EXPIRED, "验证码已过期，请重新获取");
        }
        boolean keyOk = randomKey == null || randomKey.isEmpty() || randomKey.equals(c.randomKey);
        if (!c.code.equals(code) || !keyOk) {
            c.failures++;
            if (c.failures >= codeMaxFailures) {
                codes.remove(username);
                throw Reply.fail(Reply.WRONG_CODE, "验证码错误次数过多，请重新获取");
            }
            throw Reply.fail(Reply.WRONG_CODE, "验证码错误");
        }
        codes.remove(username);
    }

    public String lastCode(String username) {
        Code c = codes.get(username);
        return c == null ? null : c.code;
    }

    // ---- tokens ----

    Token issueTokens(int userId) {
        Token t = new Token();
        t.userId = userId;
        t.access = randomHex(32);
        t.refresh = randomHex(32);
        long now = System.currentTimeMillis();
        t.accessExpiresAt = now + accessTtlMs;
        t.refreshExpiresAt = now + refreshTtlMs;
        accessTokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    /** The user the access token belongs to, or null when it is missing, unknown, expired or revoked. */
    public JsonObject userForAccessToken(String access) {
        if (access == null || access.isEmpty()) {
            return null;
        }
        Token t = accessTokens.get(access);
        if (t == null || t.revoked || System.currentTimeMillis() > t.accessExpiresAt) {
            return null;
        }
        return userById(t.userId);
    }

    /** Rotates a refresh token: the old one stops working, the old access token lives on until it expires. */
    Token refresh(String refresh) {
        Token old = refresh == null ? null : refreshTokens.get(refresh);
        if (old == null || old.revoked || System.currentTimeMillis() > old.refreshExpiresAt) {
            return null;
        }
        refreshTokens.remove(refresh);
        return issueTokens(old.userId);
    }

    void revoke(String access) {
        Token t = accessTokens.get(access);
        if (t != null) {
            t.revoked = true;
            refreshTokens.remove(t.refresh);
        }
    }

    void revokeUser(int userId) {
        for (Token t : accessTokens.values()) {
            if (t.userId == userId) {
                t.revoked = true;
            }
        }
        Iterator<Token> it = refreshTokens.values().iterator();
        while (it.hasNext()) {
            if (it.next().userId == userId) {
                it.remove();
            }
        }
    }

    /** Makes the access token (or, with null, every access token of userId) expired; refresh tokens stay. */
    void expireAccess(String access, int userId) {
        long past = System.currentTimeMillis() - 1;
        for (Token t : accessTokens.values()) {
            if (access != null ? t.access.equals(access) : t.userId == userId) {
                t.accessExpiresAt = past;
            }
        }
    }

    String refreshTokenFor(String access) {
        Token t = accessTokens.get(access);
        return t == null ? null : t.refresh;
    }

    // ---- commands ----

    Command enqueue(int userId, JsonObject body) {
        Command c = new Command();
        c.userId = userId;
        c.body = body.deepCopy();
        if (!c.body.has("command_code") || str(c.body, "command_code").isEmpty()) {
            c.body.addProperty("command_code", "cmd-" + (++commandSeq));
        }
        c.code = str(c.body, "command_code");
        if (!c.body.has("send_time")) {
            c.body.addProperty("send_time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        Deque<Command> q = commandQueues.get(userId);
        if (q == null) {
            q = new ArrayDeque<>();
            commandQueues.put(userId, q);
        }
        q.addLast(c);
        commands.put(c.code, c);
        return c;
    }

    Command nextCommand(int userId) {
        Deque<Command> q = commandQueues.get(userId);
        Command c = q == null ? null : q.pollFirst();
        if (c != null) {
            c.state = "delivered";
        }
        return c;
    }

    // ---- uploads ----

    Upload store(int userId, String filename, String contentType, byte[] bytes) {
        String ext = ".png";
        if (filename != null && filename.lastIndexOf('.') > 0) {
            ext = filename.substring(filename.lastIndexOf('.')).toLowerCase();
        }
        Upload u = new Upload();
        u.name = "img-" + userId + "-" + (++uploadSeq) + ext;
        u.contentType = contentType == null || contentType.contains("*") ? guessType(bytes) : contentType;
        u.bytes = bytes;
        u.userId = userId;
        uploads.put(u.name, u);
        return u;
    }

    static String guessType(byte[] b) {
        if (b.length >= 4 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length >= 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8 && (b[2] & 0xFF) == 0xFF) {
            return "image/jpeg";
        }
        if (b.length >= 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
            return "image/gif";
        }
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') {
            return "image/webp";
        }
        return "application/octet-stream";
    }

    // ---- uuid ----

    String replacementUuid(String uuid) {
        String r = uuidReplacements.get(uuid);
        if (r == null) {
            r = UUID.randomUUID().toString();
            uuidReplacements.put(uuid, r);
        }
        return r;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }
}
