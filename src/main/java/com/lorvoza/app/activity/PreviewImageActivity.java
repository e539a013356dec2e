/*
 * Shows a swipeable, zoomable preview of a list of images passed in the intent, and lets the user
 * save the shown image to the gallery. onCreate reads the image list and the start index, then
 * setupViewPager attaches the adapter. updateCurrentImageView binds a page's zoomable view into
 * the imageView field and starts its load through setImageView and loadImage, which first resolve
 * local-resource URLs. currentIndex stops the same page from being bound twice. onPause and
 * onResume detach and reattach the adapter, carrying the page over in resumeIndex.
 */
package com.lorvoza.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.lorvoza.app.R;
import com.lorvoza.app.adapter.PreViewImageAdapter;
import com.lorvoza.app.jsbeen.result.PreViewImage;
import com.lorvoza.app.jsbeen.result.PreViewImageBean;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.ui.imageview.ImageGestureListener;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import unnamed.AppPrefs;
import unnamed.BitmapFileCache;
import unnamed.ImagePicker;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class PreviewImageActivity extends BaseActivity {

    @BindView(R.id.download_btn)
    ImageView download;
    @BindView(R.id.viewPagerImage)
    ViewPager imageViewPager;

    private ArrayList<PreViewImage> images;
    private PreViewImageAdapter adapter;
    private int initialIndex; //第一次启动时必须要显示的索引
    protected int currentIndex = -1;  // 当前显示的图片索引, 初始值是-1表示没有显示.
    private int resumeIndex = -1;  //  暂停时需要恢复的图片索引.

    /**
     * Stays null until updateCurrentImageView finds a laid-out page for some index.
     */
    BaseZoomableImageView imageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_previewimage;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires a PreViewImageBean under the "imagesbean" extra; its image list and current
        // index drive the pager, and without it the next line cannot run.
        PreViewImageBean preViewImageBean = (PreViewImageBean) getIntent().getSerializableExtra("imagesbean");
        images = preViewImageBean.getImages();
        initialIndex = preViewImageBean.getCurrent();
        // The pager is built only after images and initialIndex are set, since the adapter
        // receives the list and the pager then jumps to initialIndex.
        setupViewPager();

        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bitmap = imageView.getImageBitmap();

                // The file name is the current time in milliseconds plus ".jpg". saveBitmapToFile
                // writes into the "h5download" folder at quality 100 and returns the path that the
                // toast and the gallery steps below use.
                String imageName = System.currentTimeMillis() + ".jpg";
                String position = BitmapFileCache.getInstance().saveBitmapToFile("h5download", imageName, bitmap, 100);

                Toast.makeText(PreviewImageActivity.this, "图片保存成功，图片路径：" + position,
                        Toast.LENGTH_LONG).show();

                try {
                    MediaStore.Images.Media.insertImage(getContentResolver(),
                            position, imageName, null);
                    // 最后通知图库更新
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.parse("file://" + position)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void initPresenter() {

    }

    private void setupViewPager() {
        // A page selection only refreshes the title; binding the zoomable view is left to
        // updateCurrentImageView.
        imageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                PreviewImageActivity.this.updateTitle(index);
            }
        });
        // Keeps two pages on each side of the current one alive, so short swipes do not rebuild
        // neighbours.
        imageViewPager.setOffscreenPageLimit(2);

        adapter = new PreViewImageAdapter(this, images, getLayoutInflater(), imageViewPager.getLayoutParams().width,
                imageViewPager.getLayoutParams().height,this);
        imageViewPager.setAdapter(adapter);
        // setCurrentItem comes after setAdapter because the pager can only move to a page its
        // adapter provides; initialIndex is used only here.
        imageViewPager.setCurrentItem(initialIndex);
    }

    /**
     * Shows a 1-based counter: index 1 of 5 images gives "2/5". An empty list clears the title.
     */
    private void updateTitle(int index) {
        if(images.size() <= 0) {
            setTitle("");
        } else {
            setTitle((index + 1) + "/" + images.size());
        }
    }

    /**
     * 当页面切换时, 更新当前页面的配置.
     */
    public void updateCurrentImageView(final int index) {
        // Returns for a null list or an index past the end. For example, with 3 images index 3 is
        // dropped and index 2 goes on; index 0 always passes the size check.
        if (images == null || (index > 0 && !(index < images.size()))) {
            return;
        }

        // 如果当前已经选中了该图片则不需要设置
        if(currentIndex == index) {
            return;
        }

        currentIndex = index;
        updateTitle(index);

        // Looks up the page view whose tag equals this index; it is null while the pager has not
        // yet created that page.
        LinearLayout layout = (LinearLayout) imageViewPager.findViewWithTag(index);
        if (layout == null) {
            // Schedules another call for the same index after 300 ms, on a Handler bound to the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PreviewImageActivity.this.updateCurrentImageView(index);
                }
            }, 300);
        } else {
            // This field is replaced on every page change. The download button reads it when it
            // runs; each load's callbacks keep the view that was current when the load started.
            imageView = ((BaseZoomableImageView) layout.findViewById(R.id.imageView));
            // A confirmed single tap closes the preview; long press and fling down are ignored.
            imageView.setImageGestureListener(new ImageGestureListener() {
                @Override
                public void onImageGestureLongPress() {

                }

                @Override
                public void onImageGestureSingleTapConfirmed() {
                    finish();
                }

                @Override
                public void onImageGestureFlingDown() {

                }
            });
            imageView.setViewPager(imageViewPager);
            setImageView(images.get(index));
        }
    }

    public void setImageView(PreViewImage image) {
        // Images with no URL are skipped, and the view is left unchanged.
        if (null == image || StringUtils.isEmpty(image.getUrl())) {
            return;
        }

        if (image.getUrl().startsWith("https://resource/img")) {
            //如果是图片路径，需要转成正常路径才能显示
            // https://resource/img/BA0675D3EA8E66BD28FB01AAD802280C.jpg
            String path = image.getUrl().substring(image.getUrl().lastIndexOf("/"));
            String imagePath = (String) AppPrefs.getPref(path, "");

            if (!imagePath.equals("")) {
                // Not in the media store: the file itself is loaded.
                Uri imageUri = ImagePicker.getImageUriFromPath(this, imagePath);
                loadImage(imageUri != null ? imageUri.toString() : Uri.fromFile(new File(imagePath)).toString());
            } else {
                ToastUtil.showCenter("not found https://resouce/img");
            }
        } else {
            // Any other URL goes to the loader unchanged.
            loadImage(image.getUrl());
        }

    }

    /**
     * No target view is passed; the listener pushes its result into the view that was current
     * when the load started. With
     * ImageScaleType.NONE the bitmap keeps its full size, and ARGB_8888 takes 4 bytes per pixel,
     * so a 4000x3000 image uses about 48 MB.
     */
    private void loadImage(String imagePath) {
        // Memory and disk caching are both on, so reopening a page can reuse the downloaded and
        // decoded image.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE)
                .bitmapConfig(Bitmap.Config.ARGB_8888);

        final BaseZoomableImageView targetView = imageView;
        ImageLoader.getInstance().loadImage(
                imagePath, optionsBuilder.build(), new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason f) {
                        // Failure and cancellation both put the default failure bitmap into the
                        // view and show a long error toast.
                        targetView.setImageBitmap(ImageUtil.getDefaultBitmapWhenGetFail());
                        Toast.makeText(PreviewImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                        targetView.setImageBitmap(loadedImage);

                    }

                    @Override
                    public void onLoadingCancelled(String arg0, View view) {
                        targetView.setImageBitmap(ImageUtil.getDefaultBitmapWhenGetFail());
                        Toast.makeText(PreviewImageActivity.this, R.string.picker_image_error, Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void onResume() {
        // restorePosition runs before super.onResume, so the adapter and the page are back in
        // place first.
        restorePosition();
        super.onResume();
    }

    private void restorePosition() {
        // resumeIndex is -1 unless onPause saved a shown page. After restoring, it returns to -1,
        // so a later resume does nothing without another pause.
        if (this.resumeIndex != -1) {
            // Setting the adapter again rebuilds the pages that onPause removed; then the title
            // and the pager move to the saved index.
            imageViewPager.setAdapter(adapter);
            updateTitle(this.resumeIndex);
            imageViewPager.setCurrentItem(this.resumeIndex);
            this.resumeIndex = -1;
        }
    }

    @Override
    public void onPause() {
        // Detaching the adapter drops the pages. currentIndex is reset to -1 so that binding the
        // same index after resume is not skipped by the currentIndex check.
        imageViewPager.setAdapter(null);
        this.resumeIndex = currentIndex;
        currentIndex = -1;
        super.onPause();
    }
}
