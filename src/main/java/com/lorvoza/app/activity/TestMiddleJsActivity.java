/*
 * A button toggles a popup menu whose items come from a web page loaded through JsWebViewManager.
 * When no menu is showing, a click sets a listener and loads the page. Once items are loaded, the
 * menu is shown anchored to the button, and its log callback passes type and tag back to the page
 * through sendMessageToJs; msg is not forwarded. A click while the menu is showing just dismisses
 * it.
 */
package com.lorvoza.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.MiddleMenuBean;

import java.util.List;

import unnamed.JsWebViewManager;
import unnamed.LogSink;
import unnamed.MenuListCallback;
import unnamed.PopupMenuHelper;

public class TestMiddleJsActivity extends AppCompatActivity {
    /**
     * One manager serves the whole activity, and each click that opens the menu sets a new
     * listener on it before loading again.
     */
    JsWebViewManager jsHelper = new JsWebViewManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_middle_js);
        final Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PopupMenuHelper.isShowing()) {
                    PopupMenuHelper.dismissMenu();
                } else {
                    jsHelper.setListener(new MenuListCallback() {
                        @Override
                        public void onMenuItemsLoaded(List<MiddleMenuBean> data) {
                            PopupMenuHelper.showMiddleMenu(TestMiddleJsActivity.this, data, button, new LogSink() {
                                @Override
                                public void onLog(int type, String tag, String msg) {
                                    jsHelper.sendMessageToJs(type, tag);
                                }
                            });
                        }
                    });
                    jsHelper.loadUrl(TestMiddleJsActivity.this, "http://skyfield.test.example/#/newokr?dt=2017-03-19");
                }
            }
        });
    }
}
