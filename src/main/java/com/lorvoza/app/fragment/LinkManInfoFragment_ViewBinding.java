/*
 * Same binding as for LinkManInfoForBelleFragment, here on LinkManInfoFragment: container and sc
 * come from the container and scrollView ids, and unbind releases them.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class LinkManInfoFragment_ViewBinding implements Unbinder {
  private LinkManInfoFragment target;

  @UiThread
  public LinkManInfoFragment_ViewBinding(LinkManInfoFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.sc = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'sc'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LinkManInfoFragment target = this.target;
    // target is read and then cleared first, so a repeated unbind fails fast instead of nulling
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.sc = null;
  }
}
