/*
 * Static about screen with a title bar whose back arrow finishes the activity, a version line, and
 * a row that opens the guide.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.widget.TitleBarView;

import unnamed.AppConfig;

/**
 * About screen, opened from the settings home: shows the app's version and reopens the first-use
 * guide without its enter button.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * No presenter is used on this screen, so this hook is left empty.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titlebar);
        titleBarView.setTitleBarText(R.string.menu_about);
        titleBarView.setBackIcon(R.drawable.back);
        titleBarView.setTitleBarListener(new TitleBarView.TitleBarListener() {
            @Override
            public void backListener(View v) {
                finish();
            }

            // The title bar's menu buttons have no action on this screen.
            @Override
            public void menuListener(View v) {

            }

            @Override
            public void menu2Listener(View v) {

            }
        });

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // Shows the label text, one space, then the app's version name.
        tvVersion.setText(getText(R.string.version_info_new) + " " + AppConfig.getVersionName(this));

        findViewById(R.id.layout_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The from_about flag is passed through to the guide. This activity is not
                // finished, so going back returns here.
                FirstGuideActivity.start(AboutActivity.this, "from_about");
            }
        });
    }
}
