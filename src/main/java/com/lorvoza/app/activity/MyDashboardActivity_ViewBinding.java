/*
 * Binds the view with id listview into MyDashboardActivity.mListView and sets it back to null on
 * unbind. target is cleared on the first unbind, so calling it again throws IllegalStateException.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class MyDashboardActivity_ViewBinding implements Unbinder {
  private MyDashboardActivity target;

  @UiThread
  public MyDashboardActivity_ViewBinding(MyDashboardActivity target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
