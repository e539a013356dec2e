/*
 * Base activity that removes the window title. Unless a subclass's enableSliding returns false, it
 * wraps itself in a SlidingLayout that reports closing back through onClose, which does nothing
 * here.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.lorvoza.app.widget.SlidingLayout;

/**
 * 滑动关闭界面的Activity
 */
public abstract class SlidingActivity extends FragmentActivity implements SlidingLayout.OnCloseListener {
	SlidingLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		super.onCreate(savedInstanceState);
		if (enableSliding()) {
			rootView = new SlidingLayout(this);
			rootView.setClosActivity(this);
			rootView.attachToActivity(this);
		}
	}

	@Override
	public void onClose() {
	}

	protected boolean enableSliding() {
		return true;
	}

	/**
	 * A touch listener that returns true consumes the touches on the root, so passing false blocks
	 * sliding and passing true lets touches through.
	 */
	public void setEnableSliding(final boolean enabled) {
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return !enabled;
			}
		});
	}
}
