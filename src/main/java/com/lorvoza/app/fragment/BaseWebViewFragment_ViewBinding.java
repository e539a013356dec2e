/*
 * Looks up the web-view container LinearLayout and the SwipeRefreshLayout by id in the root view
 * and stores them in the target fragment's fields; unbind nulls both. Subclass bindings call this
 * constructor first and must call unbind, which is marked @CallSuper. A second unbind throws
 * IllegalStateException.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class BaseWebViewFragment_ViewBinding implements Unbinder {
  private BaseWebViewFragment target;

  @UiThread
  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    this.target = target;

    target.mWebViewContaner = Utils.findRequiredViewAsType(source, R.id.ll_webview_parent, "field 'mWebViewContaner'", LinearLayout.class);
    target.mllRefrsh = Utils.findRequiredViewAsType(source, R.id.swipe_ly, "field 'mllRefrsh'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebViewContaner = null;
    target.mllRefrsh = null;
  }
}
