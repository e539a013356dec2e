/*
 * Butter Knife view binding for NoDisturbExActivity. The constructor assigns the list, the time
 * area, the two time labels and their two clickable rows from the root view. unbind() nulls all
 * six fields and drops the activity reference.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class NoDisturbExActivity_ViewBinding implements Unbinder {
  private NoDisturbExActivity target;

  @UiThread
  public NoDisturbExActivity_ViewBinding(NoDisturbExActivity target, View source) {
    this.target = target;

    target.noDisturbList = Utils.findRequiredViewAsType(source, R.id.no_disturb_list, "field 'noDisturbList'", ListView.class);
    // timeLayout is looked up without a type check because the activity holds it as a plain View
    // and only changes its visibility.
    target.timeLayout = Utils.findRequiredView(source, R.id.time_layout, "field 'timeLayout'");
    target.startText = Utils.findRequiredViewAsType(source, R.id.start_time_value, "field 'startText'", TextView.class);
    target.endText = Utils.findRequiredViewAsType(source, R.id.end_time_value, "field 'endText'", TextView.class);
    target.startLayout = Utils.findRequiredViewAsType(source, R.id.start_time_layout, "field 'startLayout'", RelativeLayout.class);
    target.endLayout = Utils.findRequiredViewAsType(source, R.id.end_time_layout, "field 'endLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoDisturbExActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // With target nulled first, a second unbind() finds it null and throws.
    this.target = null;

    target.noDisturbList = null;
    target.timeLayout = null;
    target.startText = null;
    target.endText = null;
    target.startLayout = null;
    target.endLayout = null;
  }
}
