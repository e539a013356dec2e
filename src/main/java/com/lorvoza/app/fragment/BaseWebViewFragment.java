/*
 * Base for fragments whose layout hosts a web view inside a LinearLayout under a
 * SwipeRefreshLayout, using the com.tencent.smtt.sdk WebView types. onViewCreated builds a fresh
 * MyWebView and adds it to the bound container before the base setup runs. As a result, subclass
 * initViews and initData already see webView. The web view lives until onDestroy, which detaches,
 * clears and destroys it. initWebView likewise disposes of any earlier instance before creating a
 * new one.
 */
package com.lorvoza.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.model.BaseModel;
import com.lorvoza.app.presenter.BasePresenter;
import com.lorvoza.app.widget.MyWebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;

public abstract class BaseWebViewFragment<T extends BasePresenter, E extends BaseModel> extends BaseFragment<T, E> {
    @BindView(R.id.ll_webview_parent)
    LinearLayout mWebViewContaner;
    @BindView(R.id.swipe_ly)
    SwipeRefreshLayout mllRefrsh;
    protected MyWebView webView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs before super so webView exists when BaseFragment calls initViews and initData. The
        // bound container is already set, because binding happens in onCreateView.
        initWebView();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initWebView() {
        // An earlier instance is still present when the view is recreated without onDestroy. It is
        // detached from its old parent, stopped and destroyed, with any Throwable from destroy
        // ignored, before the replacement is added.
        if (webView != null) {
            ViewParent oldParent = webView.getParent();
            if (oldParent != null) {
                ((ViewGroup) oldParent).removeView(webView);
            }
            webView.stopLoading();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
        // The swipe layout is handed to MyWebView, and the new view fills the container in both
        // directions.
        webView = new MyWebView(getActivity(), mllRefrsh);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mWebViewContaner.addView(webView, params);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

    }

    /**
     * Applies a fixed set of options to the given settings. JavaScript, DOM storage, database,
     * geolocation and file access are enabled, and zoom and its controls are disabled. File URLs
     * may not reach other files or any other origin.
     */
    protected void configureWebSettings(WebSettings settings) {

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setJavaScriptEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(2);
        settings.setAppCacheEnabled(false);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setNeedInitialFocus(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
    }

    @Override
    public void onDestroy() {
        // The view is removed from its parent before it is destroyed. Caches, form data, history
        // and child views are cleared, and the field is then nulled so no reference to the
        // destroyed view remains.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearFormData();
            webView.clearMatches();
            webView.clearSslPreferences();
            webView.clearDisappearingChildren();
            webView.clearHistory();
            webView.clearAnimation();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
        super.onDestroy();
    }
}
