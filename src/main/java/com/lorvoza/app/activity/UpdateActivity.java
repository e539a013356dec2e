/*
 * Shows an app-update prompt built from the UploadBean passed in the "data" extra. The update text
 * is shown scrollable; confirm opens the update URL through an ACTION_VIEW intent and closes, and
 * cancel just closes. When the result marks a forced update, the cancel button is hidden and the
 * back key is swallowed, so confirm is the only way out.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvoza.app.R;
import com.lorvoza.app.entity.UploadBean;

public class UpdateActivity extends FragmentActivity {

    @BindView(R.id.cancel) TextView btnCancel;
    @BindView(R.id.comfirm) TextView btnConfirm;
    @BindView(R.id.content_update) TextView content_update;

    private UploadBean uploadBean;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context; onCreate reads
     * the bean back with getSerializableExtra under the same "data" key.
     */
    public static void start(Context context, UploadBean uploadBean) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateActivity.class);
        intent.putExtra("data",uploadBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        ButterKnife.bind(this);
        uploadBean = (UploadBean) getIntent().getSerializableExtra("data");
        if(uploadBean.getResult().isForce_update()){
            btnCancel.setVisibility(View.GONE);
        }
        content_update.setText(uploadBean.getResult().getUpdate_content());
        content_update.setMovementMethod(ScrollingMovementMethod.getInstance());
        content_update.setVisibility(View.VISIBLE);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateActivity.this.onBackPressed();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse(uploadBean.getResult().getUpdate_url());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                UpdateActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key only for forced updates; otherwise normal back
        // handling closes the prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && uploadBean.getResult().isForce_update()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
