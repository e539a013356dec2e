package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The app's one Gson helper. toJson keeps Gson's HTML escaping of characters such as '<', '='
 * and '&', toJsonUnescaped writes them as they are; both leave out null fields.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();
    private static final Gson GSON_UNESCAPED = new GsonBuilder().disableHtmlEscaping().create();

    /** Returns null for null, blank or malformed input instead of throwing. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static String toJsonUnescaped(Object object) {
        return GSON_UNESCAPED.toJson(object);
    }
}
