/*
 * Binds and releases the views of ContractsFragmentForBelle. The constructor looks up each
 * required view in the inflated source by id and assigns it to the fragment's field, and unbind
 * sets those fields back to null. Utils.findRequiredViewAsType throws IllegalStateException when a
 * view is missing or of another type, so the layout must contain all five ids.
 */
package com.lorvoza.app.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.LetterView;

public class ContractsFragmentForBelle_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it as the guard against a second call.
   */
  private ContractsFragmentForBelle target;

  @UiThread
  public ContractsFragmentForBelle_ViewBinding(ContractsFragmentForBelle target, View source) {
    this.target = target;

    target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
    target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_man, "field 'mListView'", ListView.class);
    target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
    target.mllNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNodata'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContractsFragmentForBelle target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLetterView = null;
    target.mTvChar = null;
    target.mListView = null;
    target.mllSearch = null;
    target.mllNodata = null;
  }
}
