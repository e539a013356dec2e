/*
 * Shows the text of one IM message full-screen in a WebView. start puts the IMMessage into the
 * Intent as a Serializable under "INTENT_EXTRA_DATA", and onCreate reads it back. A tap on the
 * container closes the screen, and onDestroy detaches and destroys the WebView.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;

import com.lorvoza.app.R;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.tencent.smtt.sdk.WebView;

public class TextMsgViewActivity extends Activity {


    public static void start(Context context, IMMessage message) {
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_DATA", message);
        intent.setClass(context, TextMsgViewActivity.class);
        context.startActivity(intent);
    }

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textmsgview);
        IMMessage message = (IMMessage) this.getIntent().getSerializableExtra("INTENT_EXTRA_DATA");
        webView = (WebView) findViewById(R.id.msgview_webview);

        // message text is escaped so it is shown as text, not interpreted as markup
        String content = message.getContent();
        String safeContent = content == null ? null : TextUtils.htmlEncode(content);
        // The escaped text gets a fixed grey colour and a larger font. A null content turns into
        // the literal "null" through string concatenation.
        String html = "<html><body><font color=\"#333333\" ><big>" + safeContent + "</big></font></body></html>";
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // The data is declared UTF-8, matching the default encoding set just above, so non-ASCII
        // message text decodes correctly.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", null);

        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent before it is stopped and destroyed. Anything
            // thrown by destroy is swallowed, so super.onDestroy still runs.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.clearView();
            webView.removeAllViews();

            try {
                webView.destroy();
            } catch (Throwable ex) {

            }

            webView = null;
        }
        super.onDestroy();
    }
}
