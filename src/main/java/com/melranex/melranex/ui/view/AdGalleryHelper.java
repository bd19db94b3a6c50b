/*
 * Builds a ViewPager with one page per banner. Once startAutoSwitch is called, a self-reposting
 * runnable on a main-thread handler advances the pager every interval ms. The pager's attach
 * listener ties that runnable to the window: detaching removes it, and attaching again restarts it
 * only if auto switching was started. Callers add the view from getLayout to their own layout.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melranex.melranex.model.Advertising;
import com.melranex.melranex.ui.WebviewActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * A banner gallery: one page a banner, its picture loaded by URL; a tap on a banner with a link
 * opens the link in the web view. startAutoSwitch moves to the next page every interval ms.
 */
public class AdGalleryHelper {
    private final ViewPager pager;
    private final List<Advertising> banners;
    private final int interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Remembers that startAutoSwitch ran, so a later attach knows to resume.
     */
    private boolean autoSwitch;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With three banners on page 2 it wraps to 0. With one banner or none it stays put but
            // keeps rescheduling.
            if (banners.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % banners.size(), true);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AdGalleryHelper(final Context context, final List<Advertising> banners, int interval) {
        this.banners = banners;
        this.interval = interval;
        pager = new ViewPager(context);
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (autoSwitch) {
                    // Removing before posting keeps a single chain of the runnable running.
                    handler.removeCallbacks(next);
                    handler.postDelayed(next, AdGalleryHelper.this.interval);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(next);
            }
        });
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final Advertising banner = banners.get(position);
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(banner.getSlide_pic(), image);
                image.setOnClickListener(v -> {
                    // With a null or empty link, the tap does nothing.
                    if (banner.getSlide_url() != null && !banner.getSlide_url().equals("")) {
                        context.startActivity(new Intent(context, WebviewActivity.class)
                                .putExtra("url", banner.getSlide_url()).putExtra("title", ""));
                    }
                });
                // isViewFromObject compares against the returned object, so the ImageView is both
                // the page and its key.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public View getLayout() {
        return pager;
    }

    public void startAutoSwitch() {
        autoSwitch = true;
        // Removing first means repeated calls never start a second chain.
        handler.removeCallbacks(next);
        handler.postDelayed(next, interval);
    }
}
