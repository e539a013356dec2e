package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Stands in for the company backend (the app's real server can't be had here): the reply envelope
 * every endpoint answers with, {"error_code": int, "message": str, "result": ...}. 0 is success;
 * 2002/2003/2007 make the app's subscribers force a logout; any other code shows the message.
 */
public final class Reply {

    public static final int OK = 0;
    /** Missing or malformed parameter. */
    public static final int BAD_PARAM = 1001;
    public static final int BAD_FORMAT = 1002;
    public static final int TOKEN_EXPIRED = 2002;
    public static final int REFRESH_TOKEN_INVALID = 2003;
    /** Sending a code to, or logging in with, a number/mail bound to no account. */
    public static final int ACCOUNT_NOT_BOUND = 2006;
    public static final int CLIENT_UNAUTHORIZED = 2010;
    public static final int UNSUPPORTED_GRANT = 2011;
    public static final int BAD_ACCOUNT_FORMAT = 2101;
    public static final int WRONG_CODE = 2102;
    public static final int WRONG_PASSWORD = 2103;
    public static final int CODE_EXPIRED = 2104;
    public static final int NO_SUCH_USER = 2105;
    public static final int PHONE_TAKEN = 2107;
    public static final int BAD_PASSWORD_FORMAT = 2108;
    public static final int WRONG_OLD_PASSWORD = 2109;
    public static final int SAME_PASSWORD = 2110;
    public static final int SAME_PHONE = 2111;
    public static final int CANNOT_DECRYPT = 2112;
    public static final int NO_FILE = 3001;
    public static final int FILE_TOO_LARGE = 3002;
    public static final int NOT_AN_IMAGE = 3003;
    public static final int NO_SUCH_COMMAND = 4004;

    private Reply() {
    }

    public static JsonObject ok(JsonElement result) {
        return envelope(OK, "success", result);
    }

    public static JsonObject ok(String message, JsonElement result) {
        return envelope(OK, message, result);
    }

    public static JsonObject error(int code, String message) {
        return envelope(code, message, JsonNull.INSTANCE);
    }

    public static JsonObject envelope(int code, String message, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("message", message);
        o.add("result", result == null ? JsonNull.INSTANCE : result);
        return o;
    }

    /** Thrown by a handler to answer with an error envelope. */
    public static Fail fail(int code, String message) {
        return new Fail(code, message);
    }

    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
