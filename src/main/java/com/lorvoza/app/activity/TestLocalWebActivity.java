package com.lorvoza.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvoza.app.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 用来调试和测试js注入和交互的界面
 */
public class TestLocalWebActivity extends Activity {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_localwebview);
        WebView webView = (WebView) findViewById(R.id.webview);
        configureWebSettings(webView.getSettings());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl("javascript:click('hello js')");
            }

            // Used on LOLLIPOP and later. Because it is overridden without calling super, the
            // WebView does not fall through to the String overload on those versions.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                BufferedInputStream bbin = null;
                try {
                    File file = new File("file:///storage/emulated/0/110ec58a/index.html".equals(url) ? url.replace("file://", "") : url.replace("file://", Environment.getExternalStorageDirectory().getAbsolutePath() + "/110ec58a"));
                    Log.e(">>>>>>>>correct", file.getAbsolutePath());
                    // A missing file throws FileNotFoundException into the catch below, and the
                    // request then falls back to normal loading.
                    FileInputStream fis = new FileInputStream(file);
                    bbin = new BufferedInputStream(fis);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(">>>>>>>>correct", "exception");
                }
                // The type defaults to text/html and the checks run in order: a URL containing
                // .css anywhere wins, htm matches even without a dot, and anything unmatched, such
                // as a .png, keeps text/html.
                String mime = "text/html";
                if (url.contains(".css")) {
                    mime = "text/css";
                } else {
                    if (url.contains(".html") || url.contains("htm")) {
                        mime = "text/html";
                    } else {
                        if (url.contains(".gif")) {
                            mime = "image/gif";
                        } else {
                            if (url.contains(".jpg") || url.contains(".jpeg")) {
                                mime = "image/jpeg";
                            }
                        }
                    }
                }
                // Returning null tells the WebView to fetch the resource itself instead of using
                // an intercepted response.
                if (bbin == null) {
                    return null;
                }
                // The WebView reads from this stream, and the charset is given as utf-8 whatever
                // the type.
                WebResourceResponse webResourceResponse = new WebResourceResponse(mime, "utf-8", bbin);
                return webResourceResponse;
            }

            // Same path mapping and type choice as the request overload. The WebView calls this
            // one below LOLLIPOP.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Log.e(">>>>>>>>2", url);
                BufferedInputStream bbin = null;
                try {
                    File file = new File("file:///storage/emulated/0/110ec58a/index.html".equals(url) ? url.replace("file://", "") : url.replace("file://", Environment.getExternalStorageDirectory().getAbsolutePath() + "/110ec58a"));
                    Log.e(">>>>>>>>correct", file.getAbsolutePath());
                    FileInputStream fis = new FileInputStream(file);
                    bbin = new BufferedInputStream(fis);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(">>>>>>>>correct", "exception");
                }
                String mime = "text/html";
                if (url.contains(".css")) {
                    mime = "text/css";
                } else {
                    if (url.contains(".html") || url.contains("htm")) {
                        mime = "text/html";
                    } else {
                        if (url.contains(".gif")) {
                            mime = "image/gif";
                        } else {
                            if (url.contains(".jpg") || url.contains(".jpeg")) {
                                mime = "image/jpeg";
                            }
                        }
                    }
                }
                if (bbin == null) {
                    return null;
                }
                WebResourceResponse webResourceResponse = new WebResourceResponse(mime, "utf-8", bbin);
                return webResourceResponse;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(">>>>>>>>", url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String localUrl = "file://" + Environment.getExternalStorageDirectory().getAbsolutePath();
        webView.loadUrl(localUrl + "/110ec58a/index.html");
    }


    protected void configureWebSettings(WebSettings settings) {
        // File access is allowed so the local page can load. The settings below stop scripts in
        // file pages from reading other files or other origins.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // support javascript
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // WebSettings.LOAD_NO_CACHE 强制不缓存
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // A wide viewport together with overview mode zooms the page out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // An https page may not load any http subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setNeedInitialFocus(true);
        // Same setter as above. Below JELLY_BEAN it is looked up by reflection, and if the runtime
        // class lacks it, the NoSuchMethodException is printed and the default setting stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }  else {
            Class<?> clazz = settings.getClass();
            Method method = null;
            try {
                method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(settings, false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads private WebView fields by name: mProvider, then that object's mWebViewCore and
     * mNativeClass. It then calls nativeRegisterURLSchemeAsLocal once for http and once for https.
     * It looks up R.id.webview, so it only works after setContentView. If the WebView
     * implementation lacks any of these members, the lookup throws and the catch logs and prints
     * the error.
     */
    public void enablecrossdomain41() {
        try {
            Field webViewField = WebView.class.getDeclaredField("mProvider");
            webViewField.setAccessible(true);
            Object webViewClassicObject = webViewField.get(findViewById(R.id.webview));
            Field webViewCoreField = webViewClassicObject.getClass().getDeclaredField("mWebViewCore");
            webViewCoreField.setAccessible(true);
            Object mWebViewCoreObject = webViewCoreField.get(webViewClassicObject);
            Field nativeCLassField = webViewClassicObject.getClass().getDeclaredField("mNativeClass");
            nativeCLassField.setAccessible(true);
            Object mNativeClassObject = nativeCLassField.get(webViewClassicObject);
            Method method = mWebViewCoreObject.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", int.class, String.class);
            method.setAccessible(true);
            method.invoke(mWebViewCoreObject, mNativeClassObject, "http");
            method.invoke(mWebViewCoreObject, mNativeClassObject, "https");
        } catch (Exception e) {
            Log.d("wokao", "enablecrossdomain error");
            e.printStackTrace();
        }
    }

}
