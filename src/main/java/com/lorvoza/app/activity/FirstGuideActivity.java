/*
 * Shows a three-page image guide in a ViewPager with a row of three dots that marks the current
 * page. The "from" extra decides whether the last page gets a visible button: any value other than
 * FROM_ABOUT counts as a first run. That button writes false to the "isfirst_used" preference,
 * opens MainActivity and finishes this screen. Page selection drives updateDots, which relies on
 * the dot list and the page list sharing the same index order.
 */
package com.lorvoza.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lorvoza.app.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPrefs;

public class FirstGuideActivity extends Activity {
    /**
     * Compared with the "from" extra. Because equals is called on the constant, a missing extra
     * (null) is treated as a first run.
     */
    public final String FROM_ABOUT = "from_about";
    private boolean isFirstRun = false;
    /**
     * One inflated page per image, built once in onCreate and reused by the adapter rather than
     * recreated.
     */
    private List<View> guideViews = new ArrayList<>();
    /**
     * Index i must be the dot for page i, since updateDots picks by index.
     */
    private List<ImageView> dotViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firstguide);
        // Example: start(ctx, "from_about") gives isFirstRun false, so no page shows the button
        // and the user leaves with back; start(ctx, null) gives true.
        if (!FROM_ABOUT.equals(getIntent().getStringExtra("from")))
            isFirstRun = true;
        else isFirstRun = false;

        dotViews.clear();
        guideViews.clear();
        int imageArray[] = new int[]{R.mipmap.view_guideb, R.mipmap.view_guidec, R.mipmap.view_guided};

        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        for (int i = 0; i < imageArray.length; i++) {
            // Inflated with no parent because the adapter attaches the page to the pager later in
            // instantiateItem.
            view = inflater.inflate(R.layout.view_guidea, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            imageView.setImageResource(imageArray[i]);
            Button btn = (Button) view.findViewById(R.id.btn);
            // Only the last index (2 for three images), and only on a first run, gets a visible,
            // wired button; every other page hides it with GONE.
            if (i == imageArray.length - 1 && isFirstRun) {
                btn.setVisibility(View.VISIBLE);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPrefs.putPref("isfirst_used", false);
                        startActivity(new Intent(FirstGuideActivity.this, MainActivity.class));
                        // Finishing keeps back from MainActivity out of the guide.
                        finish();
                    }
                });
            } else {
                btn.setVisibility(View.GONE);
            }
            guideViews.add(view);
        }
        ViewPager vp = (ViewPager) findViewById(R.id.viewpager_guide);
        // The adapter serves the prebuilt views: instantiateItem attaches the stored view and
        // returns that same view as the page key, isViewFromObject matches by identity, and
        // destroyItem only detaches it so it stays in the list for reuse.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return guideViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(guideViews.get(position));
                return guideViews.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(guideViews.get(position));
            }
        };
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                updateDots(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Dots come from the activity layout, not the pages; their add order must match the image
        // order.
        ImageView dot1 = (ImageView) findViewById(R.id.dotb);
        ImageView dot2 = (ImageView) findViewById(R.id.dotc);
        ImageView dot3 = (ImageView) findViewById(R.id.dotd);
        dotViews.add(dot1);
        dotViews.add(dot2);
        dotViews.add(dot3);
        vp.setCurrentItem(0);
        // Sets the first dot's state directly instead of relying on the page listener.
        updateDots(0);
    }

    /**
     * Marks the dot at index select as checked and the rest as normal; a select outside 0..2
     * leaves all three normal.
     */
    private void updateDots(int select) {
        for (int i = 0; i < dotViews.size(); i++) {
            if (select == i) {
                dotViews.get(i).setImageResource(R.drawable.ic_dot_checked);
            } else {
                dotViews.get(i).setImageResource(R.drawable.ic_dot_normal);
            }
        }
    }

    /**
     * Passing FROM_ABOUT as from opens the guide without the closing button.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent();
        intent.setClass(context, FirstGuideActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
