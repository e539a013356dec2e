package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a parsed JSON value (fastjson object, map or bean) into a map of its top-level fields.
 */
public class MapUtils {

    public static Map<String, Object> toMap(Object object) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (object == null) {
            return map;
        }
        if (object instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) object).entrySet()) {
                map.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return map;
        }
        Object json = JSON.toJSON(object);
        if (json instanceof JSONObject) {
            map.putAll((JSONObject) json);
        }
        return map;
    }
}
