package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the company's light-app hosting (the web server and package store behind the
 * light apps, which can't be had here). The light apps are the folders under
 * stubs/server/lightapps/&lt;app_id&gt;/ (the data folder):
 * <ul>
 * <li>GET lightapp/&lt;id&gt;/&lt;file&gt; — a page file, as an online light app loads it;</li>
 * <li>GET lightapp/&lt;id&gt;/package.zip — the offline package: the folder zipped with entries
 * lightapp/&lt;id&gt;/&lt;file&gt;, the same paths the pages have on the web server, so the app can
 * serve the page's URLs from the unpacked package;</li>
 * <li>GET lightapp/&lt;id&gt;/manifest.json — the package manifest {uuid, md5, main, repository,
 * current} (not wrapped in the reply envelope; the app reads it as is);</li>
 * <li>POST code/app_code (the app token, WorkbenchApi's endpoint): for an app with a folder, the
 * run_info says run_type "2" with the manifest URL; every other app is answered as WorkbenchApi
 * answers it;</li>
 * <li>POST lightapp/upload — where a light app's page sends files (open.uploadFile): multipart,
 * no login; answers what it received: {fields, files[{name, filename, size}]}.</li>
 * </ul>
 * Page files and the zip are served by BackendServer through {@link #file(String)}.
 */
public class LightAppApi {

    static final String PREFIX = "lightapp/";
    static final String DIR = "stubs/server/lightapps";
    static final String VERSION = "1.0.0";

    private static File root;

    private final BackendServer server;

    public LightAppApi(BackendServer server, BackendData data) {
        this.server = server;
    }

    /** Registered after WorkbenchApi: its app_code route is answered here. */
    public void register() {
        server.route("POST", AccountApi.DATA + "code/app_code", true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) throws Exception { return appCode(r); }
        });
        server.route("POST", PREFIX + "upload", false, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return upload(r); }
        });
        for (String id : appIds()) {
            final String appId = id;
            server.route("GET", PREFIX + id + "/manifest.json", false, new BackendServer.Handler() {
                public JsonObject handle(ApiRequest r) throws Exception { return manifest(appId); }
            });
        }
    }

    /** The md5 (hex) of the app's offline package, as the manifest gives it. */
    public static String packageMd5(String appId) throws IOException {
        return md5(zip(appId));
    }

    JsonObject appCode(ApiRequest r) throws Exception {
        JsonObject reply = server.workbench().appCode(r);
        String appId = r.str("app_id").trim();
        if (reply.get("result").isJsonObject() && reply.getAsJsonObject("result").has("app_info")
                && appIds().contains(appId)) {
            JsonObject runInfo = reply.getAsJsonObject("result").getAsJsonObject("app_info").getAsJsonObject("run_info");
            runInfo.addProperty("run_type", "2");
            runInfo.addProperty("md5", packageMd5(appId));
            runInfo.addProperty("h5_url", server.url() + PREFIX + appId + "/index.html");
            runInfo.addProperty("manifest", server.url() + PREFIX + appId + "/manifest.json");
        }
        return reply;
    }

    JsonObject manifest(String appId) throws IOException {
        String md5 = packageMd5(appId);
        JsonObject m = new JsonObject();
        m.addProperty("uuid", appId + "-" + md5);
        m.addProperty("md5", md5);
        m.addProperty("main", server.url() + PREFIX + appId + "/index.html");
        m.addProperty("repository", server.url() + PREFIX + appId + "/package.zip");
        m.addProperty("current", VERSION);
        return m;
    }

    JsonObject upload(ApiRequest r) {
        if (r.parts.isEmpty()) {
            throw Reply.fail(Reply.NO_FILE, "请选择要上传的文件");
        }
        JsonObject fields = new JsonObject();
        JsonArray files = new JsonArray();
        for (ApiRequest.Part p : r.parts.values()) {
            if (p.filename == null) {
                fields.addProperty(p.name, new String(p.bytes, java.nio.charset.StandardCharsets.UTF_8));
            } else {
                JsonObject f = new JsonObject();
                f.addProperty("name", p.name);
                f.addProperty("filename", p.filename);
                f.addProperty("size", p.bytes.length);
                files.add(f);
            }
        }
        JsonObject result = new JsonObject();
        result.add("fields", fields);
        result.add("files", files);
        return Reply.ok("上传成功", result);
    }

    // ---- files ----

    /**
     * The bytes BackendServer sends for a GET of this path (no leading slash): a page file of a
     * light app folder or its package.zip; null for any other path.
     */
    static byte[] file(String path) throws IOException {
        if (!path.startsWith(PREFIX)) {
            return null;
        }
        String[] parts = path.substring(PREFIX.length()).split("/", 2);
        if (parts.length < 2 || !appIds().contains(parts[0])) {
            return null;
        }
        if ("package.zip".equals(parts[1])) {
            return zip(parts[0]);
        }
        File dir = new File(root(), parts[0]);
        File f = new File(dir, parts[1]);
        if (!f.isFile() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            return null;
        }
        return Files.readAllBytes(f.toPath());
    }

    static String contentType(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".js")) {
            return "application/javascript; charset=utf-8";
        } else if (path.endsWith(".css")) {
            return "text/css; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".zip")) {
            return "application/zip";
        }
        return "application/octet-stream";
    }

    /** Folder names under the data folder, sorted. */
    static List<String> appIds() {
        File[] dirs = root().listFiles(File::isDirectory);
        List<String> ids = new ArrayList<>();
        if (dirs != null) {
            for (File d : dirs) {
                ids.add(d.getName());
            }
        }
        java.util.Collections.sort(ids);
        return ids;
    }

    /** The zip of the app's folder; fixed entry times, so the same files give the same md5. */
    static byte[] zip(String appId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addTo(zip, new File(root(), appId), PREFIX + appId + "/");
        }
        return bytes.toByteArray();
    }

    private static void addTo(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                addTo(zip, f, prefix + f.getName() + "/");
                continue;
            }
            ZipEntry e = new ZipEntry(prefix + f.getName());
            e.setTime(0L);
            zip.putNextEntry(e);
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The data folder: system property "backend.lightapps", else stubs/server/lightapps found from
     * the working directory or from where the classes were loaded (as BackendData finds its seed).
     */
    static synchronized File root() {
        if (root != null) {
            return root;
        }
        List<File> candidates = new ArrayList<>();
        if (System.getProperty("backend.lightapps") != null) {
            candidates.add(new File(System.getProperty("backend.lightapps")));
        }
        candidates.add(new File(DIR));
        candidates.add(new File("../" + DIR));
        try {
            File dir = new File(LightAppApi.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (int i = 0; dir != null && i < 5; i++, dir = dir.getParentFile()) {
                candidates.add(new File(dir, DIR));
            }
        } catch (Exception ignored) {
            // no code source: only the working-directory candidates remain
        }
        for (File f : candidates) {
            if (f.isDirectory()) {
                root = f;
                return root;
            }
        }
        root = new File(DIR);
        return root;
    }
}
