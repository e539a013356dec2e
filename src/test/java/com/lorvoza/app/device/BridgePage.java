package com.lorvoza.app.device;

import android.content.Intent;

import com.lorvoza.app.AppTestSupport;
import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.AppPageActivity;
import com.lorvoza.app.fragment.AppPageFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * A light-app page (AppPageActivity, plain URL) whose bridge the test talks to as the page would:
 * messages go in through postMessage on the main thread, answers are read from the script the
 * bridge hands to the web view (needs the PageScripts shadow).
 */
class BridgePage {

    private static final AtomicInteger ids = new AtomicInteger();

    final ActivityController<AppPageActivity> controller;
    final AppPageActivity activity;
    final AppPageFragment fragment;
    final WebViewJavascriptBridge bridge;

    BridgePage(String url) {
        synchronized (PageScripts.scripts) {
            PageScripts.scripts.clear();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppPageActivity.class)
                .putExtra(AppPageActivity.FROM, AppPageActivity.FROM_NORMAL_URL)
                .putExtra(AppPageActivity.APPURL, url);
        controller = Robolectric.buildActivity(AppPageActivity.class, intent).setup();
        activity = controller.get();
        // The page's own start-up permission request is not what the tests look at.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // drop
        }
        fragment = (AppPageFragment) activity.getSupportFragmentManager().getFragments().get(0);
        bridge = (WebViewJavascriptBridge) field(fragment, "jsBridge");
    }

    /** Posts a call as the page does and returns its callback id. */
    String post(String handler, String data) {
        String id = "cb_" + ids.incrementAndGet();
        try {
            JSONObject m = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id);
            bridge.postMessage(m.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return id;
    }

    /** Waits for the next answer to callback id and returns its data parsed as JSON. */
    JSONObject answer(String id) {
        final String[] data = new String[1];
        AppTestSupport.waitFor(() -> {
            synchronized (PageScripts.scripts) {
                for (String js : PageScripts.scripts) {
                    int at = js.indexOf("_handleMessageFromJava(");
                    JSONObject m = new JSONObject(js.substring(at + 23, js.lastIndexOf(')')));
                    if (id.equals(m.optString("responseId"))) {
                        PageScripts.scripts.remove(js);
                        data[0] = m.getString("responseData");
                        return true;
                    }
                }
            }
            return false;
        });
        try {
            return new JSONObject(data[0]);
        } catch (Exception e) {
            throw new AssertionError(data[0], e);
        }
    }

    /** Whether an answer to callback id has come (after running the main looper). */
    boolean answered(String id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        synchronized (PageScripts.scripts) {
            for (String js : PageScripts.scripts) {
                if (js.contains("\"responseId\":\"" + id + "\"")) {
                    return true;
                }
            }
        }
        return false;
    }

    JSONObject call(String handler, String data) {
        return answer(post(handler, data));
    }

    static Object field(Object o, String name) {
        try {
            for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(o);
                } catch (NoSuchFieldException e) {
                    if (c.getSuperclass() == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
