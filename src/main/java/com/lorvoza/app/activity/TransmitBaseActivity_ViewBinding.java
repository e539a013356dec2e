/*
 * Binds three views of TransmitBaseActivity's layout into its fields, the grid, the horizontal
 * scroll area and the select button, and clears them again in unbind. Each lookup throws if the
 * layout lacks the id or the view has the wrong type, so a layout change shows up when the
 * activity is bound.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class TransmitBaseActivity_ViewBinding implements Unbinder {
  private TransmitBaseActivity target;

  @UiThread
  public TransmitBaseActivity_ViewBinding(TransmitBaseActivity target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.contact_select_area_grid, "field 'mGridView'", GridView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.contact_select_area, "field 'mScrollView'", HorizontalScrollView.class);
    target.btnSelect = Utils.findRequiredViewAsType(source, R.id.btnSelect, "field 'btnSelect'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransmitBaseActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mScrollView = null;
    target.btnSelect = null;
  }
}
