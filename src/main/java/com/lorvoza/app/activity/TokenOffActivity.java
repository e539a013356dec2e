/*
 * Full-screen notice shown when the login session ends. It can show custom text, and its one
 * button leads back to the login screen. Both start overloads add FLAG_ACTIVITY_NEW_TASK, so they
 * work from a non-Activity Context. The back key is disabled, so the button is the only way out.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.LoginForNativeData;

import unnamed.ActivityStackManager;
import unnamed.ChattingAccountHelper;
import unnamed.AppPrefs;

public class TokenOffActivity extends FragmentActivity{

    private static String CONTENT_KEY = "content";

    public static void start(Context context) {
        Intent intent = new Intent(context, TokenOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(final Context context, String content) {
        Intent intent = new Intent(context, TokenOffActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(CONTENT_KEY, content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_off);
        TextView content = (TextView) findViewById(R.id.content);
        // Only a non-empty extra replaces the layout's text. start(Context) sends no extra, so the
        // layout default stays.
        if(!TextUtils.isEmpty(getIntent().getStringExtra(CONTENT_KEY))) {
            content.setText(getIntent().getStringExtra(CONTENT_KEY));
        }
        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every tracked activity and opens LoginActivity. It then clears the chat
                // account and the saved login data, and finally finishes this screen.
                ActivityStackManager.getInstance().finishAll();
                startActivity(new Intent(TokenOffActivity.this,LoginActivity.class));
                ChattingAccountHelper.clearChattingAccount();
                AppPrefs.saveLoginData((LoginForNativeData) null);
                finish();
            }
        });
    }

    /**
     * The empty body swallows the back key, so the screen can only be left through the button.
     */
    @Override
    public void onBackPressed() {
    }

}
