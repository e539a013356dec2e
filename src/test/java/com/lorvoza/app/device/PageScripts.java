package com.lorvoza.app.device;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view shadow that keeps every script handed to the page, not only the last one, so each
 * answer of the bridge can be read.
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {

    static final List<String> scripts = new ArrayList<>();

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        synchronized (scripts) {
            scripts.add(script);
        }
        super.evaluateJavascript(script, callback);
    }
}
