/*
 * Two-way message bridge between native code and a page in a web view. Page messages enter through
 * postMessage, move to the UI thread and are routed by handleMessageFromJs either to a stored
 * responder (answers) or to a named or default handler (calls). Native calls go through
 * callHandler, which stores a responder under a fresh callbackId; dispatchToJs serializes every
 * outgoing message and evaluates it as script. The responders map is locked because callHandler
 * may run off the UI thread.
 */
package com.lorvoza.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Native side of window.WebViewJavascriptBridge (res/raw/webviewjavascriptbridge.js, injected after
 * every page load). Messages are JSON objects: a call carries handlerName (absent for a plain send),
 * data (text, JSON for objects) and callbackId when the caller wants an answer; an answer carries
 * responseId and responseData. The page posts them to the interface object named
 * {@link #INTERFACE_NAME}; native posts them back with _handleMessageFromJava. Handlers run on the
 * UI thread; a responder may answer from any thread and more than once.
 */
public class WebViewJavascriptBridge {

    public static final String INTERFACE_NAME = "LorvozaJsBridge";
    private static final String TAG = "WebViewJsBridge";

    public interface JsHandler {
        void handle(String data, JsResponder responder);
    }

    public interface JsResponder {
        void respond(String data);
    }

    public interface PageLoadListener {
        void onPageLoaded();
    }

    private final Activity activity;
    private final WebView webView;
    private final JsHandler defaultHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One handler per name; a later registration for the same name replaces the earlier one.
     */
    private final Map<String, JsHandler> handlers = new HashMap<>();
    /**
     * Responders for native calls, keyed by callbackId. An entry stays after an answer, so every
     * answer carrying that responseId reaches it.
     */
    private final Map<String, JsResponder> responders = new HashMap<>();
    private long uniqueId = 0;

    public WebViewJavascriptBridge(Activity activity, WebView webView, JsHandler handler) {
        this.activity = activity;
        this.webView = webView;
        this.defaultHandler = handler;
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, JsHandler handler) {
        if (handlerName != null && handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    public void callHandler(String handlerName, String data) {
        callHandler(handlerName, data, null);
    }

    public void callHandler(String handlerName, String data, JsResponder responder) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            // A null payload is sent as an empty string, so the page always gets a data field.
            message.put("data", data == null ? "" : data);
            if (responder != null) {
                String callbackId;
                synchronized (responders) {
                    // The counter makes ids unique within this bridge and the clock part separates
                    // bridges. For example, the third call with a responder gets java_cb_3_
                    // followed by the current milliseconds.
                    callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                    responders.put(callbackId, responder);
                }
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "callHandler " + handlerName, e);
            return;
        }
        dispatchToJs(message);
    }

    /**
     * Entry point of the page's messages (called on the web view's JavaScript thread).
     */
    @JavascriptInterface
    public void postMessage(final String messageJson) {
        // The call arrives off the UI thread; posting to the main handler keeps handler runs in
        // arrival order on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleMessageFromJs(messageJson);
            }
        });
    }

    private void handleMessageFromJs(String messageJson) {
        JSONObject message;
        try {
            message = new JSONObject(messageJson);
        } catch (Exception e) {
            Log.e(TAG, "bad message from page: " + messageJson, e);
            return;
        }
        String responseId = message.optString("responseId", null);
        // A message carrying a responseId is an answer and never reaches a handler, even if it
        // also names one. An unknown responseId is dropped.
        if (!TextUtils.isEmpty(responseId)) {
            JsResponder responder;
            synchronized (responders) {
                responder = responders.get(responseId);
            }
            if (responder != null) {
                responder.respond(message.optString("responseData", ""));
            }
            return;
        }
        final String callbackId = message.optString("callbackId", null);
        JsResponder responder = null;
        // Without a callbackId the handler gets a null responder, so handlers must allow for null.
        if (!TextUtils.isEmpty(callbackId)) {
            responder = new JsResponder() {
                @Override
                public void respond(String data) {
                    // Each call builds a fresh answer, so the handler may respond several times
                    // and from any thread; dispatchToJs moves the script run to the UI thread.
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data == null ? "" : data);
                    } catch (JSONException e) {
                        return;
                    }
                    dispatchToJs(response);
                }
            };
        }
        String handlerName = message.optString("handlerName", null);
        JsHandler handler = handlerName == null ? null : handlers.get(handlerName);
        // An absent or unregistered handlerName falls back to the default handler given to the
        // constructor.
        if (handler == null) {
            handler = defaultHandler;
        }
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        try {
            // Handler exceptions are logged and swallowed so one bad message cannot crash the UI
            // thread. The page then gets no answer unless the handler had already responded.
            handler.handle(message.optString("data", ""), responder);
        } catch (Exception e) {
            Log.e(TAG, "handler " + handlerName + " failed", e);
        }
    }

    private void dispatchToJs(JSONObject message) {
        // U+2028/U+2029 end a line inside a JavaScript string literal, so they are escaped too.
        String json = message.toString().replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // The guard makes the script do nothing while the page's bridge script is not yet present,
        // so such messages are lost rather than raising a script error.
        final String script = "window.WebViewJavascriptBridge && "
                + "window.WebViewJavascriptBridge._handleMessageFromJava(" + json + ");";
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null activity still lets the script run; only a finishing activity skips it.
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                webView.evaluateJavascript(script, null);
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Reads the whole stream as UTF-8 and ends every line with a newline, so input a\r\nb yields
     * a\nb\n. On an IOException it logs the error and returns what was read so far; the stream is
     * closed in either case.
     */
    public static String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "read bridge script", e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                } else if (is != null) {
                    is.close();
                }
            } catch (IOException ignored) {
            }
        }
        return sb.toString();
    }
}
