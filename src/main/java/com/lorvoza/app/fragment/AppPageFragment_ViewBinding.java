/*
 * Binds the views of an AppPageFragment layout on top of the web-view container and swipe layout
 * bound by the parent binding, and clears them again on unbind. The super constructor runs first,
 * so the base fields are set before the nine page views here. unbind reverses that order: it nulls
 * its own fields and then calls the parent unbind, which the parent marks @CallSuper. Fields typed
 * as plain View use findRequiredView; the rest are checked against the requested widget class.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class AppPageFragment_ViewBinding extends BaseWebViewFragment_ViewBinding {
  /**
   * Separate from the parent's private target. It is null after unbind, so a second unbind throws
   * here before reaching the parent.
   */
  private AppPageFragment target;

  @UiThread
  public AppPageFragment_ViewBinding(AppPageFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    target.v_titlebar_line = Utils.findRequiredView(source, R.id.v_titlebar_line, "field 'v_titlebar_line'");
    target.progress = Utils.findRequiredViewAsType(source, R.id.progressbar_download, "field 'progress'", ProgressBar.class);
    target.progress_text = Utils.findRequiredViewAsType(source, R.id.text_download, "field 'progress_text'", TextView.class);
    target.downloadLayout = Utils.findRequiredViewAsType(source, R.id.download_progress_ll, "field 'downloadLayout'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
    target.mllNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mllNoNet'", LinearLayout.class);
    target.mToolbarLine = Utils.findRequiredView(source, R.id.tabbar_line, "field 'mToolbarLine'");
    target.mToolbarContainer = Utils.findRequiredViewAsType(source, R.id.toolbar_container, "field 'mToolbarContainer'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    AppPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressBar = null;
    target.v_titlebar_line = null;
    target.progress = null;
    target.progress_text = null;
    target.downloadLayout = null;
    target.mBtnRefresh = null;
    target.mllNoNet = null;
    target.mToolbarLine = null;
    target.mToolbarContainer = null;

    // The parent then clears the container and swipe fields and guards its own double unbind.
    super.unbind();
  }
}
