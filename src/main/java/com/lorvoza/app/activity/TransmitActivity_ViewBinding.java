/*
 * Butter Knife binding for the five views TransmitActivity declares, layered on the binding of its
 * base class. The constructor looks each view up by id, and findRequiredViewAsType throws if a
 * view is missing or has the wrong type. unbind nulls these fields and then delegates to the base
 * class.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class TransmitActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
    private TransmitActivity activity;

    @UiThread
    public TransmitActivity_ViewBinding(TransmitActivity target, View source) {
        super(target, source);

        this.activity = target;

        target.mllPerson = Utils.findRequiredViewAsType(source, R.id.ll_person, "field 'mllPerson'", LinearLayout.class);
        target.mllGroup = Utils.findRequiredViewAsType(source, R.id.ll_group, "field 'mllGroup'", LinearLayout.class);
        target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
        target.mlvRecentContracters = Utils.findRequiredViewAsType(source, R.id.lv_recentcontracters, "field 'mlvRecentContracters'", ListView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBar'", TitleBarView.class);
    }

    @Override
    public void unbind() {
        TransmitActivity target = this.activity;
        // The first unbind clears activity, so a second call throws instead of clearing fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.mllPerson = null;
        target.mllGroup = null;
        target.mllSearch = null;
        target.mlvRecentContracters = null;
        target.mTitleBar = null;

        // This class's fields are cleared before the base class clears its own.
        super.unbind();
    }
}
