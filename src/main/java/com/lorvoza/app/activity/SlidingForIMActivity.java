/*
 * Same sliding wrapper as SlidingActivity, but built on AppCompatActivity: it keeps the title bar
 * and registers no close listener. Subclasses turn sliding off by overriding enableSliding.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lorvoza.app.widget.SlidingLayout;

/**
 * 滑动关闭界面的Activity(IM 专用)
 */
public abstract class SlidingForIMActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (enableSliding()) {
			SlidingLayout rootView = new SlidingLayout(this);
			rootView.attachToActivity(this);
		}
	}

	protected boolean enableSliding() {
		return true;
	}
}
