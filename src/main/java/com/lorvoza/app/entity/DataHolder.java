/*
 * A process-wide singleton that passes an object from one place to another by key without keeping
 * it alive. It holds at most one entry, because every save clears the map before storing. Values
 * are held through weak references, so retrieve returns null once the garbage collector has
 * reclaimed an object that nothing else references.
 */
package com.lorvoza.app.entity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DataHolder {

    public final static String KEY_JSON_STOREDATELIST = "key_json_storedatelist";
    public final static String KEY_LIST_STORE_DATA = "KEY_list_store_data";

    private static volatile DataHolder instance;
    /**
     * Each value sits behind a WeakReference, so this holder alone never prevents the object from
     * being collected.
     */
    private Map<String,WeakReference<Object>> dataList = new HashMap<>();

    private DataHolder() {
    }

    public static DataHolder getInstance() {
        if (instance == null) {
            synchronized (DataHolder.class) {
                if (instance == null) {
                    instance = new DataHolder();
                }
            }
        }

        return instance;
    }


    public void save(String key,Object data){
        // Example: after save("a", x) then save("b", y), retrieve("a") returns null, because the
        // clear dropped the first entry.
        dataList.clear();
        WeakReference<Object> wrData = new WeakReference<>(data);
        dataList.put(key,wrData);
    }

    public Object retrieve(String key) {
        // Null comes back in two cases: the key was never saved or was cleared by a later save, or
        // its object has been collected.
        WeakReference<Object> reference = this.dataList.get(key);
        if (reference != null) {
            return reference.get();
        } else {
            return null;
        }
    }

}
