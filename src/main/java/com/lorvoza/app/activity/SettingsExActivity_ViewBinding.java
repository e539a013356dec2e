/*
 * Assigns the settings list view field from the root view and clears it on unbind, following
 * Butterknife's Unbinder contract.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class SettingsExActivity_ViewBinding implements Unbinder {
  private SettingsExActivity target;

  @UiThread
  public SettingsExActivity_ViewBinding(SettingsExActivity target, View source) {
    this.target = target;

    // Throws when R.id.settings_listview is missing or is not a ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.settings_listview, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsExActivity target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
