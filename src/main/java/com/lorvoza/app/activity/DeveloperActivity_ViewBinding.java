package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;

/**
 * Binds the activity's view fields to views under the given root. Each lookup is required, so a
 * missing id or wrong type throws.
 */
public class DeveloperActivity_ViewBinding implements Unbinder {
  private DeveloperActivity target;

  @UiThread
  public DeveloperActivity_ViewBinding(DeveloperActivity target, View source) {
    this.target = target;

    target.mCurrent = Utils.findRequiredViewAsType(source, R.id.current, "field 'mCurrent'", TextView.class);
    target.mEnvMessage = Utils.findRequiredViewAsType(source, R.id.envmessage, "field 'mEnvMessage'", TextView.class);
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.chose, "field 'mSpinner'", Spinner.class);
    target.mButton = Utils.findRequiredViewAsType(source, R.id.complete, "field 'mButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeveloperActivity target = this.target;
    // A second unbind throws. The target is dropped before its fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrent = null;
    target.mEnvMessage = null;
    target.mSpinner = null;
    target.mButton = null;
  }
}
