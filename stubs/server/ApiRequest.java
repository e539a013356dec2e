package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the company backend: one request as the endpoints see it. Query string,
 * form-urlencoded body and the text parts of a multipart body all land in {@link #params};
 * multipart parts (text and file) are also kept whole in {@link #parts}.
 */
public class ApiRequest {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern PART_NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    public final String method;
    /** Path without the leading slash and without the query, e.g. "api/sky_server_sso_app/sso/login". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> parts = new LinkedHashMap<>();
    public final byte[] body;
    private final Headers headers;

    /** Set by the server before an authenticated handler runs. */
    public JsonObject user;
    public String token;

    public static class Part {
        public String name;
        public String filename;
        public String contentType;
        public byte[] bytes;
    }

    public ApiRequest(String method, String path, String rawQuery, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseUrlEncoded(rawQuery);
        String type = header("Content-Type");
        if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, UTF8));
        } else if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(type, body);
        }
    }

    public String header(String name) {
        return headers == null ? null : headers.getFirst(name);
    }

    /** The parameter, or null when it was not sent. */
    public String param(String name) {
        return params.get(name);
    }

    /** The parameter, or "" when it was not sent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    /** The parameter trimmed; fails with {@link Reply#BAD_PARAM} and the message when it is empty. */
    public String required(String name, String message) {
        String v = str(name).trim();
        if (v.isEmpty()) {
            throw Reply.fail(Reply.BAD_PARAM, message);
        }
        return v;
    }

    public int userId() {
        return user.get("user_id").getAsInt();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseUrlEncoded(String s) {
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
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(String contentType, byte[] data) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring("boundary=".length());
                if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(UTF8);
        int pos = indexOf(data, delimiter, 0);
        if (pos < 0) {
            return;
        }
        pos += delimiter.length;
        while (pos + 1 < data.length) {
            if (data[pos] == '-' && data[pos + 1] == '-') {
                break;
            }
            if (data[pos] == '\r' && data[pos + 1] == '\n') {
                pos += 2;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(UTF8), pos);
            if (headerEnd < 0) {
                break;
            }
            String head = new String(data, pos, headerEnd - pos, UTF8);
            int start = headerEnd + 4;
            int end = indexOf(data, nextDelimiter, start);
            if (end < 0) {
                break;
            }
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                if ("content-disposition".equals(key)) {
                    Matcher m = PART_NAME.matcher(value);
                    if (m.find()) {
                        part.name = m.group(1);
                    }
                    Matcher f = PART_FILENAME.matcher(value);
                    if (f.find()) {
                        part.filename = f.group(1);
                    }
                } else if ("content-type".equals(key)) {
                    part.contentType = value;
                }
            }
            part.bytes = new byte[end - start];
            System.arraycopy(data, start, part.bytes, 0, end - start);
            if (part.name != null) {
                parts.put(part.name, part);
                if (part.filename == null) {
                    params.put(part.name, new String(part.bytes, UTF8));
                }
            }
            pos = end + nextDelimiter.length;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
