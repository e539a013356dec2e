/*
 * Shows one image full screen from the "PATH" extra set by start(). A missing or empty path shows
 * an error toast and the error image at once. Otherwise ImageLoader loads the image, with a
 * loading dialog shown on start and dismissed on every outcome. Failure or cancel falls back to
 * the error image, a completed load without a bitmap to the default icon, and a tap on the
 * container acts like Back.
 */
package com.lorvoza.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorvoza.app.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.DialogUtils;
import unnamed.ToastUtil;

public class BigPictureActivity extends BaseActivity {

    private static String PATH_KEY = "PATH";
    String imagePath;
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BigPictureActivity.class);
        intent.putExtra(PATH_KEY, url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_picture;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate, which has already set the layout, so findViewById below finds
        // the image view.
        imagePath = getIntent().getStringExtra(PATH_KEY);
        ImageView imageView = (ImageView) findViewById(R.id.iv_bigpic);
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtil.showCenter("图片加载失败");
            imageView.setImageResource(R.drawable.error_person_image);
        } else {
            ImageLoader.getInstance().displayImage(imagePath, imageView, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                    DialogUtils.showDefaultLoadingDialog(BigPictureActivity.this);
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtil.showCenter("图片加载失败");
                    imageView.setImageResource(R.drawable.error_person_image);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    DialogUtils.dismissLoadingDialog();
                    // A completed load can still deliver a null bitmap. In that case the default
                    // icon is shown, not the error image, and no toast appears.
                    if (bitmap == null) {
                        imageView.setImageResource(R.drawable.default_icon);
                    } else {
                        imageView.setImageBitmap(bitmap);
                    }

                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    DialogUtils.dismissLoadingDialog();
                    ToastUtil.showCenter("图片加载失败");
                    imageView.setImageResource(R.drawable.error_person_image);
                }
            });
        }

        // Tapping anywhere on the container goes through the same back handling as the hardware
        // Back key.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
