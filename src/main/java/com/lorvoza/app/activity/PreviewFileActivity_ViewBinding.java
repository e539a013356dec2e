/*
 * Binds the six views of the file preview screen onto fields of PreviewFileActivity and later
 * releases them. The constructor looks up each view by id inside the source view, and unbind nulls
 * every field again. The unbind call works only once per binding.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class PreviewFileActivity_ViewBinding implements Unbinder {
  private PreviewFileActivity target;

  @UiThread
  public PreviewFileActivity_ViewBinding(PreviewFileActivity target, View source) {
    this.target = target;

    // Each typed lookup fails with an error naming the quoted field if the id is missing or the
    // view has another type.
    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    target.mNotSupport = Utils.findRequiredViewAsType(source, R.id.notsupport, "field 'mNotSupport'", RelativeLayout.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
    target.fl_bottom_download = Utils.findRequiredViewAsType(source, R.id.fl_bottom_download, "field 'fl_bottom_download'", FrameLayout.class);
    // This field is a plain View, so it is looked up without a type cast.
    target.v_bottom_backgroud = Utils.findRequiredView(source, R.id.v_bottom_backgroud, "field 'v_bottom_backgroud'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewFileActivity target = this.target;
    // A second unbind call throws instead of clearing fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
    target.mTitleBar = null;
    target.mNotSupport = null;
    target.tv_download = null;
    target.fl_bottom_download = null;
    target.v_bottom_backgroud = null;
  }
}
