/*
 * Binds the six view fields of IMSearchContractForBelleActivity to views in the layout by id, and
 * nulls them on unbind. The base activity's bindings go to TransmitBaseActivity_ViewBinding.
 * Utils.findRequiredViewAsType fails if an id is missing or of the wrong type, naming the field.
 * The footer row is not bound here because the activity inflates it itself. A second unbind throws
 * IllegalStateException because the first call nulls target.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;

public class IMSearchContractForBelleActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
  private IMSearchContractForBelleActivity target;

  @UiThread
  public IMSearchContractForBelleActivity_ViewBinding(IMSearchContractForBelleActivity target,
      View source) {
    // The superclass binds the base activity's fields before this class assigns its own.
    super(target, source);

    this.target = target;

    target.mEdittext = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEdittext'", EditText.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'mCancel'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_contracts, "field 'mListView'", ListView.class);
    target.mNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mNodata'", LinearLayout.class);
    target.mNoNet = Utils.findRequiredViewAsType(source, R.id.ll_nonet, "field 'mNoNet'", LinearLayout.class);
    target.mBtnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_clickload, "field 'mBtnRefresh'", Button.class);
  }

  @Override
  public void unbind() {
    IMSearchContractForBelleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any repeat call hit the check above.
    this.target = null;

    target.mEdittext = null;
    target.mCancel = null;
    target.mListView = null;
    target.mNodata = null;
    target.mNoNet = null;
    target.mBtnRefresh = null;

    // The base bindings are released after this class's fields are cleared.
    super.unbind();
  }
}
