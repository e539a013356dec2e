/*
 * Binds the activity's titleBarView field to the R.id.titlebar view and clears it on unbind; a
 * second unbind throws, because the first sets target to null.
 */
package com.lorvoza.app.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

public class SimpleWebViewActivity_ViewBinding implements Unbinder {
	private SimpleWebViewActivity target;

	@UiThread
	public SimpleWebViewActivity_ViewBinding(SimpleWebViewActivity target, View source) {
		this.target = target;

		// Throws if the layout lacks R.id.titlebar or that view is not a TitleBarView.
		target.titleBarView = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titleBarView'", TitleBarView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SimpleWebViewActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.titleBarView = null;
	}
}
