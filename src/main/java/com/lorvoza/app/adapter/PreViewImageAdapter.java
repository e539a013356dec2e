/*
 * Supplies ViewPager pages for a full-screen image preview. Each page is inflated, added to the
 * container, tagged with its position, and then returned as its own page key. isViewFromObject
 * therefore compares the view with that key by identity. When a page goes off screen, its zoomable
 * image is cleared before the view is removed. The adapter reports POSITION_NONE for every page,
 * so each notifyDataSetChanged rebuilds all pages. Each time a page becomes the primary one, its
 * position is sent to the owning PreviewImageActivity.
 */
package com.lorvoza.app.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvoza.app.R;
import com.lorvoza.app.activity.PreviewImageActivity;
import com.lorvoza.app.jsbeen.result.PreViewImage;
import com.netease.nim.uikit.common.ui.imageview.BaseZoomableImageView;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

import java.util.ArrayList;

public class PreViewImageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<PreViewImage> images;
    private LayoutInflater inflater;
    private int screenWidth;
    private int screenHeight;
    private PreviewImageActivity activity;

    public PreViewImageAdapter(Context context, ArrayList<PreViewImage> images, LayoutInflater inflater, int sWidth, int sHeight, PreviewImageActivity activity){
        this.context = context;
        this.images = images;
        this.inflater = inflater;
        this.screenHeight = sHeight;
        this.screenWidth = sWidth;
        this.activity = activity;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        BaseZoomableImageView imageView = (BaseZoomableImageView) view.findViewById(R.id.imageView);
        imageView.clear();
        container.removeView(view);
    }

    @Override
    public int getCount() {
        // A null image list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewLayout;
        // From API level 8 up, the multi-touch layout is used; lower levels get the zoom-control
        // layout.
        if (Build.VERSION.SDK_INT >= 8) {
            viewLayout = inflater.inflate(R.layout.nim_preview_image_layout_multi_touch, null);
        } else {
            viewLayout = inflater.inflate(R.layout.nim_preview_image_layout_zoom_control, null);
        }

        (container).addView(viewLayout);
        // The position tag lets any code holding the container find the page that belongs to a
        // given image.
        viewLayout.setTag(position);
        // Both screen dimensions are re-read from ScreenUtil's static fields on each page, which
        // replaces the values given to the constructor.
        screenWidth = ScreenUtil.screenWidth;
        screenHeight = ScreenUtil.screenHeight;
        return viewLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every existing page is stale, so all of them are
        // destroyed and re-instantiated after a data change.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        // ViewPager can call this several times for the same page, so updateCurrentImageView may
        // receive the same position more than once.
        activity.updateCurrentImageView(position);
    }
}
