package com.lorvoza.app.webbridge;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvoza.app.WebViewJavascriptBridge;
import com.lorvoza.app.activity.AppPageActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import static com.lorvoza.app.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

/**
 * A light-app page under Robolectric, whose WebView runs no JavaScript: the test plays the page's
 * side of the bridge. It sends what res/raw/webviewjavascriptbridge.js would post to the
 * bridge's interface object, and reads what the app evaluates back in the page.
 */
class LightAppPage {

    final ActivityController<AppPageActivity> controller;
    final AppPageActivity activity;
    final WebView web;
    private int seq;

    LightAppPage(Intent intent) {
        controller = Robolectric.buildActivity(AppPageActivity.class, intent).setup();
        activity = controller.get();
        web = (WebView) findX5(activity.getWindow().getDecorView()).getView();
    }

    private static com.tencent.smtt.sdk.WebView findX5(View v) {
        if (v instanceof com.tencent.smtt.sdk.WebView) {
            return (com.tencent.smtt.sdk.WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView w = findX5(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    String loadedUrl() {
        return shadowOf(web).getLastLoadedUrl();
    }

    WebViewClient client() {
        return shadowOf(web).getWebViewClient();
    }

    /** What the app's request interception answers for a GET of the URL (a page if html). */
    String intercept(final String url, final boolean html) throws Exception {
        WebResourceResponse r = client().shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return html; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Accept", html ? "text/html,application/xhtml+xml" : "*/*");
            }
        });
        if (r == null || r.getData() == null) {
            return null;
        }
        InputStream in = r.getData();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /** The page finished loading: the app injects the bridge script. */
    void finishLoad() {
        client().onPageFinished(web, loadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    String lastJs() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }

    private WebViewJavascriptBridge bridge() {
        return (WebViewJavascriptBridge) shadowOf(web).getJavascriptInterface(WebViewJavascriptBridge.INTERFACE_NAME);
    }

    /** Posts a message as the page's bridge script would. */
    void post(JSONObject message) {
        bridge().postMessage(message.toString());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls a native handler as the page's callHandler would; returns the callback id. */
    String send(String handler, String data) throws Exception {
        String callbackId = "cb_" + (++seq) + "_test";
        post(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId));
        return callbackId;
    }

    /** The last message the app sent to the page, or null. */
    JSONObject lastMessage() throws Exception {
        String js = lastJs();
        String marker = "window.WebViewJavascriptBridge._handleMessageFromJava(";
        if (js == null || !js.startsWith("window.WebViewJavascriptBridge && " + marker)) {
            return null;
        }
        return new JSONObject(js.substring(js.indexOf(marker) + marker.length(), js.lastIndexOf(')')));
    }

    /** Waits for the app's answer to this callback and returns it as sent. */
    String replyText(final String callbackId) throws Exception {
        final JSONObject[] got = new JSONObject[1];
        waitFor(() -> {
            JSONObject m = lastMessage();
            if (m != null && callbackId.equals(m.optString("responseId"))) {
                got[0] = m;
            }
            return got[0] != null;
        });
        return got[0].getString("responseData");
    }

    /** Waits for the app's answer to this callback and returns it. */
    JSONObject reply(String callbackId) throws Exception {
        return new JSONObject(replyText(callbackId));
    }

    JSONObject call(String handler, String data) throws Exception {
        return reply(send(handler, data));
    }
}
