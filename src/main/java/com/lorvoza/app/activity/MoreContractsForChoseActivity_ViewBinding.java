/*
 * Extends the base activity's binding. The super constructor binds the inherited views first, then
 * listView is bound from id listview. unbind sets listView to null before super.unbind releases
 * the inherited fields, and a second unbind throws IllegalStateException because target is already
 * null.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class MoreContractsForChoseActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
  private MoreContractsForChoseActivity target;

  @UiThread
  public MoreContractsForChoseActivity_ViewBinding(MoreContractsForChoseActivity target,
      View source) {
    super(target, source);
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    MoreContractsForChoseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
