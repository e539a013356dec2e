/*
 * Hosts a single web page whose URL comes from the "URL" extra, loading it with app headers while
 * a shared loading dialog covers a hidden title bar and web view. The WebViewClient decides what
 * follows. A link with the app's own "epp-" scheme is handled natively (a toast, a debug launch of
 * AppPageActivity, or an external ACTION_VIEW) and closes this screen. Any other URL, or a
 * finished page, reveals the views and sets pageLoaded. The loading dialog's dismiss listener
 * reads pageLoaded, so a dismissal before anything was shown closes the activity.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvoza.app.BaseApplication;
import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.EnvConfig;
import unnamed.DialogUtils;
import unnamed.AppPrefs;
import unnamed.ToastUtil;

public class WebViewContainerActivity extends FragmentActivity {

    private static String URL_EXTRA_KEY="URL";
    /**
     * False until a page or an ordinary link is shown; the loading dialog's dismiss listener uses
     * it to decide whether a dismissal should close the screen.
     */
    boolean pageLoaded = false;

    /**
     * Downloads are not handled inside the WebView; the download URL is handed to whatever app
     * answers an ACTION_VIEW intent.
     */
    DownloadListener downloadListener = new DownloadListener() {
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
           Uri uri = Uri.parse(url);
           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
           startActivity(intent);
        }
    };

    /**
     * The URL is read back under the same key both for loading and for the menu item that reopens
     * it.
     */
    public static void start(Context context,String url) {
        Intent in = new Intent(context,WebViewContainerActivity.class);
        in.putExtra(URL_EXTRA_KEY,url);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_container);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setMenuIcon2(R.drawable.more);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View view) {
                WebViewContainerActivity.this.onBackPressed();
            }

            @Override
            public void menuListener(View view) {
            }

            @Override
            public void menu2Listener(View view) {
                // The single menu item reopens the original extra URL, not the page currently
                // shown, through an ACTION_VIEW intent in a new task.
                CustomAlertDialog alertDialog = new CustomAlertDialog(WebViewContainerActivity.this);
                alertDialog.addItem("用浏览器打开",new CustomAlertDialog.onSeparateItemClickListener(){

                    @Override
                    public void onClick() {
                        Uri uri = Uri.parse(getIntent().getStringExtra(URL_EXTRA_KEY));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
                alertDialog.show();

            }
        });
        final View lineView  = findViewById(R.id.line);

        final WebView webView = (WebView) findViewById(R.id.webview);
        configureSettings(webView.getSettings());



        if(this!=null) {
            DialogUtils.showDefaultLoadingDialog(this);
        }
        // If the dialog goes away while pageLoaded is still false, for instance from a
        // custom-scheme branch, the activity closes.
        DialogUtils.getLoadingDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!pageLoaded) {
                    onBackPressed();
                }
            }
        });

        // Title bar, divider and web view start invisible and are revealed together once a page is
        // known to be shown.
        lineView.setVisibility(View.INVISIBLE);
        titleBarView.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        webView.setDownloadListener(downloadListener);
        webView.setWebViewClient(new WebViewClient() {

            // This overload takes a WebResourceRequest and is marked for API 21; the String
            // overload below repeats the same logic, so a change must be made in both.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The app's scheme is "epp-" plus the app name, e.g. "epp-demo" for app name
                // "demo"; each branch dismisses the loading dialog and closes this screen.
                if (request.getUrl().getScheme().equals("epp-"+AppConfig.getAppName())) {
                    if(request.getUrl().getHost().equals("alert")){
                        ToastUtil.show((CharSequence) request.getUrl().getQueryParameter("message"));
                        DialogUtils.dismissLoadingDialog();
                        onBackPressed();
                        return false;
                    }else if("debugshare".equals(request.getUrl().getHost())){
                        Uri uri = request.getUrl();
                        Intent intent2 = new Intent(WebViewContainerActivity.this, AppPageActivity.class);
                        intent2.putExtra("from", "from_debug");
                        String appId = uri.getQueryParameter("app_id");
                        intent2.putExtra("appId", appId);

                        String type = uri.getQueryParameter("type");
                        String appurl = "";
                        if ("1".equals(type)) {
                            appurl = uri.getQueryParameter("app_url");
                        } else if ("2".equals(type)) {
                            appurl = uri.getQueryParameter("app_manifest");
                        }
                        intent2.putExtra("appUrl", appurl);
                        intent2.putExtra("debug_type", type);
                        String uriSchemeDebug = uri.toString().replace("debugshare?", "debug?");
                        intent2.putExtra("uri_scheme_debug", uriSchemeDebug);
                        WebViewContainerActivity.this.startActivity(intent2);
                        DialogUtils.dismissLoadingDialog();
                        onBackPressed();
                        return false;
                    } else {
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        WebViewContainerActivity.this.startActivity(intent3);
                        DialogUtils.dismissLoadingDialog();
                        onBackPressed();
                        return false;
                    }
                }else {
                    // A link outside the app scheme means a real page is being shown, so
                    // pageLoaded is set before the dialog is dismissed and the dismiss listener
                    // leaves the activity open.
                    lineView.setVisibility(View.VISIBLE);
                    titleBarView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    pageLoaded=true;
                    DialogUtils.dismissLoadingDialog();
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);

                if (uri.getScheme().equals("epp-"+AppConfig.getAppName())) {
                    if(uri.getHost().equals("alert")){
                        ToastUtil.show((CharSequence) uri.getQueryParameter("message"));
                        DialogUtils.dismissLoadingDialog();
                        onBackPressed();
                        return false;
                    }else if("debugshare".equals(uri.getHost())){
                        Intent intent2 = new Intent(WebViewContainerActivity.this, AppPageActivity.class);
                        intent2.putExtra("from", "from_debug");
                        String appId = uri.getQueryParameter("app_id");
                        intent2.putExtra("appId", appId);

                        String type = uri.getQueryParameter("type");
                        String appurl = "";
                        if ("1".equals(type)) {
                            appurl = uri.getQueryParameter("app_url");
                        } else if ("2".equals(type)) {
                            appurl = uri.getQueryParameter("app_manifest");
                        }
                        intent2.putExtra("appUrl", appurl);
                        intent2.putExtra("debug_type", type);
                        String uriSchemeDebug = uri.toString().replace("debugshare?", "debug?");
                        intent2.putExtra("uri_scheme_debug", uriSchemeDebug);
                        WebViewContainerActivity.this.startActivity(intent2);
                        DialogUtils.dismissLoadingDialog();
                        onBackPressed();
                        return false;
                    }else {
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        WebViewContainerActivity.this.startActivity(intent3);
                        DialogUtils.dismissLoadingDialog();
                        onBackPressed();
                        return false;
                    }
                } else {
                    lineView.setVisibility(View.VISIBLE);
                    titleBarView.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    pageLoaded=true;
                    DialogUtils.dismissLoadingDialog();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            // A page that never redirects reaches no shouldOverrideUrlLoading, so it is shown here.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                lineView.setVisibility(View.VISIBLE);
                titleBarView.setVisibility(View.VISIBLE);
                webView.setVisibility(View.VISIBLE);
                // pageLoaded is set before the dialog is dismissed, so its dismiss listener sees
                // the page as loaded.
                pageLoaded = true;
                DialogUtils.dismissLoadingDialog();
            }
        });
        // Headers passed to loadUrl go with this initial load only. The token falls back to an
        // empty string when none is stored, and the version reads e.g. "demo_android_1.2" for app
        // name demo and version 1.2.
        Map<String,String> header = new HashMap<>();
        header.put("appname",AppConfig.getAppName());
        header.put("client-env", EnvConfig.getEnv());
        header.put("token", String.valueOf(AppPrefs.getPref("token", (Object) "")));
        header.put("version",AppConfig.getAppName()+"_android_"+AppConfig.getVersionName(BaseApplication.getAppContext()));
        webView.loadUrl(getIntent().getStringExtra(URL_EXTRA_KEY),header);

    }

    /**
     * Turns on JavaScript, DOM storage, database and geolocation, disables zoom, loads without the
     * HTTP cache, and stops pages opened from file URLs from reading other files or other origins.
     */
    protected void configureSettings(WebSettings settings) {
        settings.setAllowFileAccess(true);
        // Both file-URL access setters exist only from API 16, hence the version checks.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setNeedInitialFocus(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);

        // From API 21, a secure page may not load insecure sub-resources.
        if(Build.VERSION.SDK_INT >= 21)
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            Class<?> clazz = settings.getClass();
            try {
                Method at = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (at != null) {
                    at.invoke(settings, false);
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

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the shared loading dialog from staying up after the activity is
        // destroyed mid-load.
        DialogUtils.dismissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Several paths call onBackPressed in a row: a custom-scheme branch dismisses the loading
        // dialog, whose listener may close the activity while pageLoaded is false, and then calls
        // it again. Once the activity is finishing, later calls are ignored.
        if(!isFinishing()) {
            super.onBackPressed();
        }
    }
}
