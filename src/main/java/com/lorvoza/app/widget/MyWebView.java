package com.lorvoza.app.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.tencent.smtt.sdk.WebView;

/**
 * The light-app web view (X5). It keeps the pull-to-refresh layout it sits in, so a page can turn
 * pull-to-refresh on or off (window.allowPullDownRefresh).
 */
public class MyWebView extends WebView {

    private final SwipeRefreshLayout refreshLayout;
    private boolean enableDefault = true;

    public MyWebView(Context context, SwipeRefreshLayout refreshLayout) {
        super(context);
        this.refreshLayout = refreshLayout;
    }

    /**
     * Whether pull-to-refresh is allowed for the current page.
     */
    public void setEnableDefault(boolean enable) {
        enableDefault = enable;
        if (refreshLayout != null) {
            refreshLayout.setEnabled(enable);
        }
    }

    public boolean isEnableDefault() {
        return enableDefault;
    }
}
