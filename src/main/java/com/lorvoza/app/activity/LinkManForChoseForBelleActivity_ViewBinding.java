/*
 * Binds the views of LinkManForChoseForBelleActivity. After the base class binds its own views,
 * the constructor finds each required view in source by id and stores it, cast to its type, in the
 * activity's field. unbind nulls those fields and throws if it is called a second time.
 */
package com.lorvoza.app.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.LetterView;
import com.lorvoza.app.widget.TitleBarView;

public class LinkManForChoseForBelleActivity_ViewBinding extends TransmitBaseActivity_ViewBinding {
    private LinkManForChoseForBelleActivity target;

    @UiThread
    public LinkManForChoseForBelleActivity_ViewBinding(LinkManForChoseForBelleActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup throws with a message naming the field when the id is missing or the view
        // has a different type.
        target.mLetterView = Utils.findRequiredViewAsType(source, R.id.letterview, "field 'mLetterView'", LetterView.class);
        target.mTvChar = Utils.findRequiredViewAsType(source, R.id.tv_char, "field 'mTvChar'", TextView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_man, "field 'mListView'", ListView.class);
        target.mllSearch = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mllSearch'", LinearLayout.class);
        target.mllNodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'mllNodata'", LinearLayout.class);
        target.mTitleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTitleBarView'", TitleBarView.class);
    }

    @Override
    public void unbind() {
        LinkManForChoseForBelleActivity target = this.target;
        // The stored target is the guard against a second unbind, so it is nulled before the view
        // fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLetterView = null;
        target.mTvChar = null;
        target.mListView = null;
        target.mllSearch = null;
        target.mllNodata = null;
        target.mTitleBarView = null;

        super.unbind();
    }
}
