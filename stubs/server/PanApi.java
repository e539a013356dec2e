/*
 * Keeps a cloud-disk file tree in memory for each space, built from pan.json the first time that
 * space is used, and answers the disk's JSON endpoints from it. A resumable upload starts with
 * get_upload_token, which stores a Grant under a new token and picks a free name. It goes on with
 * mkblk and bput, each of which maps a fresh ctx to a growing block, and ends with mkfile, which
 * joins the blocks named by its ctx list and either adds the file or replaces the one with the
 * grant's key. Downloads look a key up across all spaces and honour a single byte range. The
 * upload and file-host handlers and the test hooks lock on the BackendData object, and tests can
 * hold one upload chunk or stall one download until the server stops.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

import static server.BackendData.longOr;
import static server.BackendData.str;

/**
 * Stands in for the company backend's cloud-disk endpoints (api/sky_server_data_app/pan/*) and for
 * the Qiniu storage behind them, which can't be had here. Each space (space_type + space_id; a
 * user may open only PRIVATE with his own id) is an in-memory file tree seeded from pan.json.
 *
 * Qiniu part, on the same port: the resumable upload protocol of the Android SDK 7.3.x (POST
 * mkblk/&lt;blockSize&gt;, bput/&lt;ctx&gt;/&lt;offset&gt;, mkfile/&lt;size&gt;/...; "Authorization: UpToken
 * AK:SIGN:b64url({scope,deadline})" as issued by get_upload_token), which adds the finished file
 * to the tree as the token named it; GET pan/file/&lt;key&gt; serves a file (Range honoured) and
 * GET pan/preview/&lt;key&gt; a preview page. The app points the SDK here with the ConfigPrefs value
 * "qiniu_up_host" = "127.0.0.1:&lt;port&gt;".
 *
 * Sort codes (order_type): 3 name, 6 size (largest first), 8 time (newest first); folders come
 * first. Times are in seconds.
 */
public class PanApi {

    static final String PAN = AccountApi.DATA + "pan/";
    static final String FILE = "pan/file/";
    static final String PREVIEW = "pan/preview/";

    public static final int NOT_FOUND = 5001;
    public static final int NAME_TAKEN = 5002;
    public static final int BAD_NAME = 5003;
    public static final int INTO_ITSELF = 5004;
    public static final int NO_SPACE = 5005;
    public static final int NO_PERMISSION = 5006;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String FORBIDDEN = "\\/:*?\"<>|";
    private static final String BUCKET = "lorvoza-pan";

    private final BackendServer server;
    private final BackendData data;
    private final JsonObject seed;
    private final long capacity;
    private final long tokenTtl;

    /** Roots by "SPACE_TYPE:space_id". */
    private final Map<String, Node> spaces = new HashMap<>();
    /** Upload grants by token. */
    private final Map<String, Grant> grants = new HashMap<>();
    /** Block states by the ctx handed out for them. */
    private final Map<String, Ctx> contexts = new HashMap<>();
    private int chunksSeen;
    private int holdChunk = -1;
    private volatile boolean chunkHeld;
    private int stallAfter = -1;
    private volatile boolean downloadStalled;
    private final List<String> ranges = new ArrayList<>();

    static final class Node {
        String name;
        boolean dir;
        long created;
        long modified;
        String key = "";
        byte[] bytes = new byte[0];
        final List<Node> children = new ArrayList<>();

        long size() {
            return dir ? 0 : bytes.length;
        }
    }

    static final class Grant {
        String space;
        String pwd;
        String filename;
        String key;
        long deadline;
    }

    static final class Block {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    }

    static final class Ctx {
        final Block block;
        final int length;

        Ctx(Block block, int length) {
            this.block = block;
            this.length = length;
        }
    }

    public PanApi(BackendServer server, BackendData data) {
        this.server = server;
        this.data = data;
        seed = loadSeed();
        capacity = longOr(seed, "capacity", 10L << 30);
        tokenTtl = longOr(seed, "upload_token_ttl_seconds", 3600);
    }

    public void register() {
        server.route("GET", PAN + "get_file_list", true, r -> fileList(r));
        server.route("GET", PAN + "space_capacity", true, r -> spaceCapacity(r));
        server.route("GET", PAN + "get_preview_url", true, r -> url(r, PREVIEW, "preview_url"));
        server.route("GET", PAN + "get_download_url", true, r -> url(r, FILE, "download_url"));
        server.route("POST", PAN + "rename", true, r -> rename(r));
        server.route("POST", PAN + "delete", true, r -> delete(r));
        server.route("POST", PAN + "batch_delete", true, r -> batchDelete(r));
        server.route("POST", PAN + "move", true, r -> move(r));
        server.route("POST", PAN + "batch_move", true, r -> batchMove(r));
        server.route("POST", PAN + "create_folder", true, r -> createFolder(r));
        server.route("POST", PAN + "search", true, r -> search(r));
        server.route("GET", PAN + "get_upload_token", true, r -> uploadToken(r));
        server.route("GET", PAN + "refresh_upload_token", true, r -> refreshUploadToken(r));
        server.rawRoute("mkblk/", (ex, r) -> chunk(ex, r));
        server.rawRoute("bput/", (ex, r) -> chunk(ex, r));
        server.rawRoute("mkfile/", (ex, r) -> makeFile(ex, r));
        server.rawRoute(FILE, (ex, r) -> serveFile(ex, r, false));
        server.rawRoute(PREVIEW, (ex, r) -> serveFile(ex, r, true));
    }

    // ---- what tests call ----

    /** The bytes of the file at this full path of the user's private space, null if there is none. */
    public byte[] file(String user, String fullPath) {
        synchronized (data) {
            Node n = find(privateRoot(user), fullPath);
            return n == null || n.dir ? null : n.bytes.clone();
        }
    }

    /** Whether a file or folder is at this full path of the user's private space. */
    public boolean exists(String user, String fullPath) {
        synchronized (data) {
            return find(privateRoot(user), fullPath) != null;
        }
    }

    /** Puts a file at this full path of the user's private space (its folder must exist). */
    public void putFile(String user, String fullPath, byte[] bytes) {
        synchronized (data) {
            int slash = fullPath.lastIndexOf('/');
            Node parent = find(privateRoot(user), slash == 0 ? "/" : fullPath.substring(0, slash));
            Node n = newNode(fullPath.substring(slash + 1), false, now());
            n.bytes = bytes;
            parent.children.add(n);
        }
    }

    /**
     * Keeps the n-th upload chunk request from now on (0 = next) unanswered until the server
     * stops, as a stalled network would.
     */
    public void holdChunk(int n) {
        synchronized (data) {
            chunksSeen = 0;
            holdChunk = n;
            chunkHeld = false;
        }
    }

    /** True once the held chunk request has arrived. */
    public boolean chunkHeld() {
        return chunkHeld;
    }

    /** Sends the first bytes of the next file download, then nothing more until the server stops. */
    public void stallNextDownload(int bytes) {
        synchronized (data) {
            stallAfter = bytes;
            downloadStalled = false;
        }
    }

    /** True once the stalled download has sent its first bytes. */
    public boolean downloadStalled() {
        return downloadStalled;
    }

    /** The Range headers of the file downloads served, oldest first. */
    public List<String> rangesServed() {
        synchronized (data) {
            return new ArrayList<>(ranges);
        }
    }

    // ---- endpoints ----

    JsonObject fileList(ApiRequest r) {
        String pwd = normalize(r.str("pwd"));
        List<Object[]> rows = new ArrayList<>();
        for (Node c : folder(space(r), pwd).children) {
            rows.add(new Object[]{c, pwd});
        }
        JsonObject result = new JsonObject();
        result.add("file_list", items(rows, orderOf(r)));
        return Reply.ok(result);
    }

    JsonObject spaceCapacity(ApiRequest r) {
        JsonObject result = new JsonObject();
        result.addProperty("used", used(space(r)));
        result.addProperty("capacity", capacity);
        return Reply.ok(result);
    }

    JsonObject url(ApiRequest r, String prefix, String field) {
        Node n = child(folder(space(r), r.str("pwd")), r.str("filename"));
        if (n == null || n.dir) {
            throw Reply.fail(NOT_FOUND, "文件不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty(field, server.url() + prefix + n.key);
        return Reply.ok(result);
    }

    JsonObject rename(ApiRequest r) {
        Node dir = folder(space(r), r.str("pwd"));
        Node n = existing(dir, r.str("filename"));
        String newName = validName(r.str("new_filename"));
        if (!newName.equals(n.name)) {
            if (child(dir, newName) != null) {
                throw Reply.fail(NAME_TAKEN, "该名称已存在");
            }
            n.name = newName;
            n.modified = now();
        }
        return operated("重命名成功");
    }

    JsonObject delete(ApiRequest r) {
        Node dir = folder(space(r), r.str("pwd"));
        dir.children.remove(existing(dir, r.str("filename")));
        return operated("删除成功");
    }

    JsonObject batchDelete(ApiRequest r) {
        Node root = space(r);
        List<String> paths = pathList(r);
        List<Node[]> found = new ArrayList<>();
        for (String p : paths) {
            found.add(located(root, p));
        }
        for (Node[] parentAndNode : found) {
            parentAndNode[0].children.remove(parentAndNode[1]);
        }
        return operated("删除成功");
    }

    JsonObject move(ApiRequest r) {
        Node root = space(r);
        String pwd = normalize(r.str("pwd"));
        moveAll(root, Collections.singletonList(join(pwd, r.str("filename"))), r.str("new_fullpath"));
        return operated("移动成功");
    }

    JsonObject batchMove(ApiRequest r) {
        moveAll(space(r), pathList(r), r.str("new_fullpath"));
        return operated("移动成功");
    }

    JsonObject createFolder(ApiRequest r) {
        Node dir = folder(space(r), r.str("pwd"));
        String name = validName(r.str("folder_name"));
        if (child(dir, name) != null) {
            throw Reply.fail(NAME_TAKEN, "该名称已存在");
        }
        dir.children.add(newNode(name, true, now()));
        return operated("新建文件夹成功");
    }

    JsonObject search(ApiRequest r) {
        String pwd = normalize(r.str("pwd"));
        Node dir = folder(space(r), pwd);
        String key = r.required("search_key", "请输入搜索内容").toLowerCase(Locale.ROOT);
        List<Object[]> rows = new ArrayList<>();
        collect(dir, pwd, key, rows);
        JsonObject result = new JsonObject();
        result.add("file_list", items(rows, orderOf(r)));
        return Reply.ok(result);
    }

    JsonObject uploadToken(ApiRequest r) {
        Node root = space(r);
        String pwd = normalize(r.str("pwd"));
        Node dir = folder(root, pwd);
        String name = validName(r.str("filename"));
        long size = Long.parseLong(r.required("filesize", "缺少filesize"));
        if (used(root) + size > capacity) {
            throw Reply.fail(NO_SPACE, "空间不足");
        }
        Grant g = new Grant();
        g.space = spaceId(r);
        g.pwd = pwd;
        g.filename = freeName(dir, name);
        g.key = "u" + r.userId() + "/" + data.randomHex(12);
        String token = issue(g);
        JsonObject result = new JsonObject();
        result.addProperty("key", g.key);
        result.addProperty("upload_token", token);
        result.addProperty("filename", g.filename);
        return Reply.ok(result);
    }

    JsonObject refreshUploadToken(ApiRequest r) {
        String key = r.required("key", "缺少key");
        Grant old = null;
        for (Grant g : grants.values()) {
            if (g.key.equals(key) && g.space.equals(spaceId(r))) {
                old = g;
            }
        }
        if (old == null) {
            throw Reply.fail(NOT_FOUND, "上传任务不存在");
        }
        Grant g = new Grant();
        g.space = old.space;
        g.pwd = old.pwd;
        g.filename = old.filename;
        g.key = old.key;
        String token = issue(g);
        JsonObject result = new JsonObject();
        result.addProperty("key", g.key);
        result.addProperty("upload_token", token);
        return Reply.ok(result);
    }

    // ---- Qiniu upload host ----

    /** mkblk/&lt;blockSize&gt; starts a block with the first chunk; bput/&lt;ctx&gt;/&lt;offset&gt; adds one. */
    void chunk(HttpExchange ex, ApiRequest r) throws IOException {
        boolean hold;
        synchronized (data) {
            hold = chunksSeen++ == holdChunk;
        }
        if (hold) {
            chunkHeld = true;
            stallUntilStop();
            return;
        }
        JsonObject reply;
        int status = 200;
        synchronized (data) {
            try {
                Grant g = grant(r);
                String[] parts = r.path.split("/");
                Block block;
                if ("mkblk".equals(parts[0])) {
                    // The block size in the mkblk path is never read, so a block is not compared
                    // with the size the client declared. Qiniu takes that segment as the size of
                    // the block being made.
                    block = new Block();
                } else {
                    Ctx previous = contexts.get(parts.length > 1 ? parts[1] : "");
                    if (previous == null || parts.length < 3 || Integer.parseInt(parts[2]) != previous.length) {
                        throw new QiniuError(701, "block ctx or offset does not match");
                    }
                    block = previous.block;
                    byte[] kept = block.bytes.toByteArray();
                    block.bytes.reset();
                    block.bytes.write(kept, 0, previous.length);
                }
                block.bytes.write(r.body);
                String ctx = data.randomHex(16);
                contexts.put(ctx, new Ctx(block, block.bytes.size()));
                CRC32 crc = new CRC32();
                crc.update(r.body);
                reply = new JsonObject();
                reply.addProperty("ctx", ctx);
                // The checksum is always empty here, while Qiniu returns a checksum of the block.
                // Only crc32, which is the CRC-32 of this chunk's body, is filled in.
                reply.addProperty("checksum", "");
                reply.addProperty("crc32", crc.getValue());
                reply.addProperty("offset", block.bytes.size());
                reply.addProperty("host", server.url());
                reply.addProperty("expired_at", g.deadline);
            } catch (QiniuError e) {
                status = e.status;
                reply = e.reply();
            }
        }
        sendQiniu(ex, status, reply);
    }

    /** mkfile/&lt;size&gt;[/mimeType/..][/fname/..][/key/&lt;b64url key&gt;] with the blocks' last ctx, comma-joined. */
    void makeFile(HttpExchange ex, ApiRequest r) throws IOException {
        JsonObject reply;
        int status = 200;
        synchronized (data) {
            try {
                Grant g = grant(r);
                String[] parts = r.path.split("/");
                long size = Long.parseLong(parts[1]);
                String key = null;
                // Only the "key" pair of the path is used. mimeType, fname and any other pairs are
                // skipped, so nothing the client sends about type or original name is stored with
                // the file, unlike Qiniu, which keeps the given mime type.
                for (int i = 2; i + 1 < parts.length; i += 2) {
                    if ("key".equals(parts[i])) {
                        key = new String(Base64.getUrlDecoder().decode(parts[i + 1]), UTF8);
                    }
                }
                if (key == null || !key.equals(g.key)) {
                    throw new QiniuError(403, "key doesn't match with scope");
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                String list = new String(r.body, UTF8).trim();
                for (String ctx : list.isEmpty() ? new String[0] : list.split(",")) {
                    Ctx c = contexts.get(ctx.trim());
                    if (c == null) {
                        throw new QiniuError(701, "invalid ctx");
                    }
                    file.write(c.block.bytes.toByteArray(), 0, c.length);
                }
                if (file.size() != size) {
                    throw new QiniuError(400, "file size does not match");
                }
                Node dir = find(root(g.space), g.pwd);
                if (dir == null || !dir.dir) {
                    throw new QiniuError(612, "no such folder");
                }
                Node n = null;
                for (Node c : dir.children) {
                    if (g.key.equals(c.key)) {
                        n = c;
                    }
                }
                if (n == null) {
                    n = newNode(freeName(dir, g.filename), false, now());
                    n.key = g.key;
                    dir.children.add(n);
                }
                n.bytes = file.toByteArray();
                n.modified = now();
                reply = new JsonObject();
                reply.addProperty("key", g.key);
                // The hash is the URL-safe Base64 of a plain SHA-1 over the whole file. Qiniu's
                // hash is its own etag, which adds a leading marker byte and, for files larger
                // than one block, hashes the blocks' SHA-1s rather than the content. So a client
                // that checks the hash against a locally computed etag will not match.
                reply.addProperty("hash", Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(n.bytes)));
            } catch (QiniuError e) {
                status = e.status;
                reply = e.reply();
            } catch (Exception e) {
                status = 400;
                reply = new QiniuError(400, String.valueOf(e.getMessage())).reply();
            }
        }
        sendQiniu(ex, status, reply);
    }

    /** The grant of the request's "UpToken" authorization; fails with 401 when unknown or past its deadline. */
    private Grant grant(ApiRequest r) {
        String auth = r.header("Authorization");
        Grant g = auth == null || !auth.startsWith("UpToken ") ? null : grants.get(auth.substring(8).trim());
        if (g == null) {
            throw new QiniuError(401, "bad token");
        }
        if (g.deadline < now()) {
            throw new QiniuError(401, "expired token");
        }
        return g;
    }

    private String issue(Grant g) {
        g.deadline = now() + tokenTtl;
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + g.key);
        policy.addProperty("deadline", g.deadline);
        String encoded = Base64.getUrlEncoder().encodeToString(policy.toString().getBytes(UTF8));
        // The middle part of the token is random hex rather than an HMAC signature of the encoded
        // policy. A token is accepted only by looking up the exact string in grants, so no
        // signature or access key is checked, unlike Qiniu.
        String token = "stand-in-ak:" + data.randomHex(10) + ":" + encoded;
        grants.put(token, g);
        return token;
    }

    private void sendQiniu(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", data.randomHex(8));
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    static final class QiniuError extends RuntimeException {
        final int status;

        QiniuError(int status, String message) {
            super(message);
            this.status = status;
        }

        JsonObject reply() {
            JsonObject o = new JsonObject();
            o.addProperty("error", getMessage());
            return o;
        }
    }

    // ---- file host ----

    /** A file by key, whole or the one "bytes=a-[b]" Range asked for; or, as preview, a page showing it. */
    void serveFile(HttpExchange ex, ApiRequest r, boolean preview) throws IOException {
        String key = r.path.substring(preview ? PREVIEW.length() : FILE.length());
        Node n;
        int stall = -1;
        synchronized (data) {
            n = null;
            for (Node root : spaces.values()) {
                n = n != null ? n : byKey(root, key);
            }
            if (n != null && !preview) {
                if (r.header("Range") != null) {
                    ranges.add(r.header("Range"));
                }
                stall = stallAfter;
                stallAfter = -1;
            }
        }
        byte[] bytes;
        int status = 200;
        String type;
        if (n == null) {
            status = 404;
            type = "text/plain; charset=utf-8";
            bytes = "no such file".getBytes(UTF8);
        } else if (preview) {
            type = "text/html; charset=utf-8";
            String src = "../file/" + URLEncoder.encode(key, "UTF-8").replace("%2F", "/");
            String body = contentType(n.name).startsWith("image/") ? "<img src=\"" + src + "\">"
                    : "<iframe src=\"" + src + "\" style=\"width:100%;height:90%\"></iframe>";
            bytes = ("<html><head><meta charset=\"utf-8\"><title>" + n.name + "</title></head><body>"
                    + body + "</body></html>").getBytes(UTF8);
        } else {
            type = contentType(n.name);
            bytes = n.bytes;
            String range = r.header("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] ends = range.substring(6).split("-", -1);
                long start = Long.parseLong(ends[0].trim());
                long end = ends.length > 1 && !ends[1].trim().isEmpty() ? Math.min(Long.parseLong(ends[1].trim()), bytes.length - 1) : bytes.length - 1;
                if (start >= bytes.length || start > end) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(bytes, (int) start, part, 0, part.length);
                bytes = part;
                status = 206;
            }
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        if (stall >= 0) {
            out.write(bytes, 0, Math.min(stall, bytes.length));
            out.flush();
            downloadStalled = true;
            stallUntilStop();
            return;
        }
        out.write(bytes);
        out.close();
    }

    /** Blocks the request's thread until the server stops (its pool interrupts it). */
    private static void stallUntilStop() {
        try {
            Thread.sleep(Long.MAX_VALUE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- the tree ----

    private Node space(ApiRequest r) {
        return root(spaceId(r));
    }

    /** "PRIVATE:&lt;own user id&gt;"; any other space is refused. */
    private String spaceId(ApiRequest r) {
        if (!"PRIVATE".equals(r.str("space_type")) || !String.valueOf(r.userId()).equals(r.str("space_id").trim())) {
            throw Reply.fail(NO_PERMISSION, "无权访问该空间");
        }
        return "PRIVATE:" + r.userId();
    }

    private Node privateRoot(String user) {
        JsonObject u = data.findUser(user);
        if (u == null) {
            throw new IllegalArgumentException("no such user: " + user);
        }
        return root("PRIVATE:" + u.get("user_id").getAsInt());
    }

    private Node root(String space) {
        Node root = spaces.get(space);
        if (root == null) {
            root = newNode("", true, now());
            long now = now();
            if (seed.has("private_space")) {
                for (JsonElement e : seed.getAsJsonArray("private_space")) {
                    root.children.add(seeded(e.getAsJsonObject(), now));
                }
            }
            spaces.put(space, root);
        }
        return root;
    }

    private Node seeded(JsonObject o, long now) {
        Node n = newNode(str(o, "name"), o.has("dir") && o.get("dir").getAsBoolean(), now - longOr(o, "days_ago", 0) * 86400);
        if (n.dir) {
            if (o.has("children")) {
                for (JsonElement e : o.getAsJsonArray("children")) {
                    n.children.add(seeded(e.getAsJsonObject(), now));
                }
            }
        } else if (o.has("base64")) {
            n.bytes = Base64.getDecoder().decode(str(o, "base64"));
        } else if (o.has("text")) {
            n.bytes = str(o, "text").getBytes(UTF8);
        } else {
            byte[] filler = ("Contents of " + n.name + ". ").getBytes(UTF8);
            n.bytes = new byte[(int) longOr(o, "size", 0)];
            for (int i = 0; i < n.bytes.length; i++) {
                n.bytes[i] = filler[i % filler.length];
            }
        }
        return n;
    }

    private Node newNode(String name, boolean dir, long time) {
        Node n = new Node();
        n.name = name;
        n.dir = dir;
        n.created = time;
        n.modified = time;
        if (!dir) {
            n.key = "seed/" + data.randomHex(12);
        }
        return n;
    }

    /** The folder at pwd; fails when there is none. */
    private Node folder(Node root, String pwd) {
        Node n = find(root, normalize(pwd));
        if (n == null || !n.dir) {
            throw Reply.fail(NOT_FOUND, "文件夹不存在");
        }
        return n;
    }

    private Node find(Node root, String path) {
        Node n = root;
        for (String name : normalize(path).split("/")) {
            if (name.isEmpty()) {
                continue;
            }
            n = n.dir ? child(n, name) : null;
            if (n == null) {
                return null;
            }
        }
        return n;
    }

    private static Node child(Node dir, String name) {
        for (Node c : dir.children) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    private static Node existing(Node dir, String name) {
        Node n = child(dir, name);
        if (n == null) {
            throw Reply.fail(NOT_FOUND, "文件不存在");
        }
        return n;
    }

    /** {parent, node} of a full path; fails when there is none. */
    private Node[] located(Node root, String fullPath) {
        String path = normalize(fullPath);
        int slash = path.lastIndexOf('/');
        Node parent = find(root, slash <= 0 ? "/" : path.substring(0, slash));
        Node n = parent == null || slash < 0 || path.length() == 1 ? null : child(parent, path.substring(slash + 1));
        if (n == null) {
            throw Reply.fail(NOT_FOUND, "文件不存在");
        }
        return new Node[]{parent, n};
    }

    private Node byKey(Node n, String key) {
        if (!n.dir) {
            return key.equals(n.key) ? n : null;
        }
        for (Node c : n.children) {
            Node found = byKey(c, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Moves every path into the target folder; refused as a whole when a folder would go into itself or a name is taken there. */
    private void moveAll(Node root, List<String> paths, String target) {
        String to = normalize(target);
        Node dest = folder(root, to);
        List<Node[]> moving = new ArrayList<>();
        for (String p : paths) {
            String from = normalize(p);
            Node[] parentAndNode = located(root, from);
            if (parentAndNode[1].dir && (to.equals(from) || to.startsWith(from + "/"))) {
                throw Reply.fail(INTO_ITSELF, "不能将文件夹移动到自身或其子文件夹中");
            }
            if (parentAndNode[0] != dest && child(dest, parentAndNode[1].name) != null) {
                throw Reply.fail(NAME_TAKEN, "目标文件夹中已有同名文件");
            }
            moving.add(parentAndNode);
        }
        for (Node[] parentAndNode : moving) {
            parentAndNode[0].children.remove(parentAndNode[1]);
            dest.children.add(parentAndNode[1]);
        }
    }

    private long used(Node n) {
        long sum = n.size();
        for (Node c : n.children) {
            sum += used(c);
        }
        return sum;
    }

    /** The rows ({node, parent path}) as file_list items, sorted by the order code. */
    private JsonArray items(List<Object[]> rows, int order) {
        Comparator<Object[]> byOrder;
        if (order == 3) {
            byOrder = Comparator.comparing(row -> ((Node) row[0]).name.toLowerCase(Locale.ROOT));
        } else if (order == 6) {
            byOrder = Comparator.comparingLong(row -> -((Node) row[0]).size());
        } else {
            byOrder = Comparator.comparingLong(row -> -((Node) row[0]).modified);
        }
        rows.sort(Comparator.<Object[]>comparingInt(row -> ((Node) row[0]).dir ? 0 : 1).thenComparing(byOrder));
        JsonArray list = new JsonArray();
        for (Object[] row : rows) {
            list.add(item((Node) row[0], (String) row[1]));
        }
        return list;
    }

    /** Every file and folder below dir whose name contains the (lower-case) key. */
    private void collect(Node dir, String path, String key, List<Object[]> rows) {
        for (Node c : dir.children) {
            if (c.name.toLowerCase(Locale.ROOT).contains(key)) {
                rows.add(new Object[]{c, path});
            }
            if (c.dir) {
                collect(c, join(path, c.name), key, rows);
            }
        }
    }

    private JsonObject item(Node n, String parentPath) {
        JsonObject o = new JsonObject();
        o.addProperty("filename", n.name);
        o.addProperty("filesize", n.size());
        o.addProperty("fullpath", join(parentPath, n.name));
        o.addProperty("parentpath", parentPath);
        o.addProperty("is_dir", n.dir ? 1 : 0);
        o.addProperty("key", n.key);
        o.addProperty("thumbnail", !n.dir && contentType(n.name).startsWith("image/") ? server.url() + FILE + n.key : "");
        o.addProperty("last_date_time", n.modified);
        o.addProperty("create_date_time", n.created);
        return o;
    }

    private List<String> pathList(ApiRequest r) {
        List<String> paths = new ArrayList<>();
        try {
            for (JsonElement e : new JsonParser().parse(r.str("fullpath_list")).getAsJsonArray()) {
                paths.add(e.getAsString());
            }
        } catch (RuntimeException e) {
            throw Reply.fail(Reply.BAD_FORMAT, "fullpath_list格式不正确");
        }
        if (paths.isEmpty()) {
            throw Reply.fail(Reply.BAD_PARAM, "请选择文件");
        }
        return paths;
    }

    private static int orderOf(ApiRequest r) {
        try {
            return Integer.parseInt(r.str("order_type").trim());
        } catch (NumberFormatException e) {
            return 8;
        }
    }

    private static String validName(String name) {
        String n = name == null ? "" : name.trim();
        boolean ok = !n.isEmpty() && n.length() <= 255 && !".".equals(n) && !"..".equals(n);
        for (int i = 0; ok && i < n.length(); i++) {
            ok = n.charAt(i) >= 0x20 && FORBIDDEN.indexOf(n.charAt(i)) < 0;
        }
        if (!ok) {
            throw Reply.fail(BAD_NAME, "文件名不合法");
        }
        return n;
    }

    /** The name, or "name(1).ext", "name(2).ext", ... when the folder already has it. */
    private static String freeName(Node dir, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; child(dir, candidate) != null; i++) {
            candidate = base + "(" + i + ")" + ext;
        }
        return candidate;
    }

    /** "/" or "/a/b": a leading slash, no trailing one. */
    private static String normalize(String path) {
        String p = path == null ? "" : path.trim().replace('\\', '/');
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    private static String join(String parent, String name) {
        return "/".equals(parent) ? "/" + name : parent + "/" + name;
    }

    private static JsonObject operated(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("message", message);
        result.addProperty("data", 1);
        return Reply.ok(result);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.lastIndexOf('.') >= 0 ? n.substring(n.lastIndexOf('.') + 1) : "";
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "bmp": return "image/bmp";
            case "pdf": return "application/pdf";
            case "txt": return "text/plain; charset=utf-8";
            case "doc": case "docx": return "application/msword";
            case "xls": case "xlsx": return "application/vnd.ms-excel";
            default: return "application/octet-stream";
        }
    }

    private static JsonObject loadSeed() {
        InputStream in = PanApi.class.getResourceAsStream("/server/pan.json");
        try {
            if (in == null) {
                File f = new File("stubs/server/pan.json");
                if (!f.isFile()) {
                    return new JsonObject();
                }
                in = new FileInputStream(f);
            }
            try (Reader reader = new InputStreamReader(in, UTF8)) {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException("pan.json not readable", e);
        }
    }
}
