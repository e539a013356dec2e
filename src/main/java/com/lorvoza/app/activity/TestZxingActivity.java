/*
 * A test screen that scans QR codes, turns typed text into a QR bitmap, and links to three other
 * test screens. scan starts CaptureActivity for a result, and onActivityResult shows the returned
 * "result" text and opens it in WebViewContainerActivity. gotobrowser hands the same text to any
 * ACTION_VIEW handler. make encodes the EditText contents into a 500 by 500 bitmap, with the
 * launcher icon as a logo when the box is checked.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.app.R;
import com.lorvoza.app.zxing.activity.CaptureActivity;

import unnamed.StringUtils;
import unnamed.QRCodeUtils;

public class TestZxingActivity extends BaseActivity{
    private TextView resultView;
    private EditText inputText;
    private ImageView qrImageView;
    private CheckBox logoCheckBox;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_testzxing;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the four view fields that make, gotobrowser and onActivityResult read; they stay
        // null until this runs.
        initViews();

        findViewById(R.id.testjs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TestJsMenuActivity.class);
            }
        });

        findViewById(R.id.testlocalweb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TestLocalWebActivity.class);
            }
        });
        findViewById(R.id.testmiddlejs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(TestMiddleJsActivity.class);
            }
        });
    }

    private void initViews() {
        resultView = (TextView) findViewById(R.id.tv_showResult);
        inputText = (EditText) findViewById(R.id.et_text);
        qrImageView = (ImageView) findViewById(R.id.img_shouw);
        logoCheckBox = (CheckBox) findViewById(R.id.cb_logo);
    }

    /**
     * 打开扫描界面 请求码
     */
    private static final int REQUEST_CODE_SCAN = 0x0000;
    /**
     * 扫描二维码
     *
     * @param view
     */
    public void scan(View view) {
        // The scanned text comes back in onActivityResult, inside the "result" extra of the
        // returned Intent.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    public void gotobrowser(View view) {


        // Opens whatever text the last scan left in resultView; if the view is empty, nothing
        // happens.
        if(resultView!=null&&!StringUtils.isEmpty(resultView.getText().toString())){
            Uri uri = Uri.parse(resultView.getText().toString());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            startActivity(intent);
        }



    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果（在界面上显示）
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                resultView.setText(result);

                WebViewContainerActivity.start(this,result);
            }
        }
    }

    /**
     * 生成二维码
     *
     * @param view
     */
    public void make(View view) {
        String text = inputText.getText().toString();
        // Empty input only shows a toast; any other string, even one made only of spaces, is
        // encoded.
        if (text.equals("")) {
            Toast.makeText(this, R.string.inputnotempty, Toast.LENGTH_SHORT).show();
        } else {
            Bitmap logo = null;
            if (logoCheckBox.isChecked()) {
                // When the box is unchecked, logo stays null, so createQRCode gets no overlay.
                logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            }
            //指定宽高生成二维码位图
            Bitmap qrBitmap = QRCodeUtils.createQRCode(text, 500, 500, logo);
            // Each new bitmap replaces the one the ImageView showed before.
            qrImageView.setImageBitmap(qrBitmap);
        }


    }





}
