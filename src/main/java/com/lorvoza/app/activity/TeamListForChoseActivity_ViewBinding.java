/*
 * Butter Knife binding that lets the base class bind its views, then finds the required ListView
 * with id listview in the source view and assigns it to the activity's listView. unbind clears
 * that field before delegating to the base.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class TeamListForChoseActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
  private TeamListForChoseActivity target;

  @UiThread
  public TeamListForChoseActivity_ViewBinding(TeamListForChoseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    TeamListForChoseActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
