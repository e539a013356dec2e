/*
 * Hosts a WebView built in code that loads a test menu page, calls the page's click function after
 * each load and exposes a JsBridge to page script. Script passes a JSON array to setMenu, which
 * Gson parses into BridgeMenuBean objects.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lorvoza.app.entity.BridgeMenuBean;

import java.util.List;

/**
 * 用来调试和测试js注入和交互的界面
 */
public class TestJsMenuActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webview = new WebView(this);
        setContentView(webview);
        configureWebSettings(webview.getSettings());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished fires for every completed page load, so each navigation calls
                // click again.
                view.loadUrl("javascript:click('hello js')");
            }
        });
        // Page script reaches this instance as window.bridge, and only methods marked
        // @JavascriptInterface are visible to it.
        webview.addJavascriptInterface(new JsBridge(), "bridge");

        webview.loadUrl("http://hospital.test.example/menu.html");
    }

    protected void configureWebSettings(WebSettings settings) {
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // support javascript
        settings.setJavaScriptEnabled(true);
        // The later setAppCacheEnabled(false) overrides this call, so the app cache ends up
        // disabled.
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // WebSettings.LOAD_NO_CACHE 强制不缓存
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setNeedInitialFocus(true);
    }

    public class JsBridge {
        /**
         * WebView calls this on its own background thread rather than the UI thread, so it must
         * not touch views directly.
         */
        @JavascriptInterface
        public void setMenu(String jsonStr) {
            Gson gson = new GsonBuilder().create();

            try {
                // The TypeToken keeps the generic List<BridgeMenuBean> type at runtime so Gson
                // builds bean objects rather than maps. Malformed JSON throws JsonParseException,
                // which is caught and ignored.
                List<BridgeMenuBean> menuBeanList = gson.fromJson(jsonStr, new TypeToken<List<BridgeMenuBean>>(){}.getType());
                if (menuBeanList != null) {
                    menuBeanList.size();
                }
            } catch (JsonParseException e) {
            }

        }
    }
}
