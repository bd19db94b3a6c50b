/*
 * Pages through the given Image list with a ViewPager whose adapter builds one ImageView per page
 * on demand and removes it when the pager discards it; each page loads its big image through
 * ImageLoader. The index text is set once for the start page and again on every page change.
 */
package com.melranex.melranex.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melranex.melranex.R;
import com.melranex.melranex.model.Image;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows pictures full size, one a page: extras "intent_urls" (ArrayList of Image) and
 * "intent_position", the one shown first. The index shows "n/total"; a tap closes the viewer.
 */
public class ImageViewerActivity extends BaseNewActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        final ArrayList<Image> images = (ArrayList<Image>) getIntent().getSerializableExtra("intent_urls");
        final TextView index = (TextView) findViewById(R.id.index);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are the ImageViews themselves, so the key returned by instantiateItem is
                // compared by identity.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImageViewerActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.getInstance().displayImage(images.get(position).getBigImg(), image);
                // Each page closes the whole viewer on tap, not just the picture.
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 5 shows 1/5.
                index.setText((position + 1) + "/" + images.size());
            }
        });
        // Defaults to the first picture when the extra is absent.
        int position = getIntent().getIntExtra("intent_position", 0);
        // false jumps without animation; for a start of 0 the pager is already there and reports
        // no change, so the next line sets the index either way.
        pager.setCurrentItem(position, false);
        index.setText((position + 1) + "/" + images.size());
    }
}
