/*
 * Looks up the container LinearLayout of MainPersonalCenterFragment by id and type when bound, and
 * nulls it again on unbind.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class MainPersonalCenterFragment_ViewBinding implements Unbinder {
  private MainPersonalCenterFragment target;

  @UiThread
  public MainPersonalCenterFragment_ViewBinding(MainPersonalCenterFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainPersonalCenterFragment target = this.target;
    // A second unbind throws, because the first one nulls target before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
