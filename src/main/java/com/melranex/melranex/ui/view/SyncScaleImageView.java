/*
 * A proportionally scaling image view from ScaleImageView that loads remote pictures through the
 * shared Universal Image Loader singleton. Load methods record the URL and request it only when it
 * is non-null and non-empty. A placeholder overload builds options for each call. imageCallBack
 * sets a drawable handed over by SynGetImg.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.melranex.melranex.utils.SynGetImg;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 按比例缩放的View
 */
public class SyncScaleImageView extends ScaleImageView implements SynGetImg.CallBack {
    private String imageURL = null;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Default options, caching in memory and on disk, used when no placeholder is given.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

    public SyncScaleImageView(Context context) {
        super(context);
    }

    public SyncScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SyncScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 初始化UNiliamgeloader
     *
     * @param context
     */
    public static void initImageLoader(Context context) {
        // Lower thread priority, a single cached size per image in memory, MD5-named disk files
        // and newest-first task order; unlike the other views' versions, this one does not enable
        // debug logs.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public void loadImageFromURL(String imageURL) {
        // null selects the listener overload, since it cannot fill an int.
        loadImageFromURL(imageURL, null);
    }

    public void loadImageFromURL(String imageURL, int defaultResourceId) {
        loadImageFromURL(imageURL, null, defaultResourceId);
    }

    public void loadImageFromURL(String imageURL, ImageLoadingListener listener) {
        this.imageURL = imageURL;
        // A null or empty URL is stored but not fetched, leaving the current picture.
        if (imageURL != null && !imageURL.equals("")) {
            imgLoader.displayImage(imageURL, this, options, listener);
        }
    }

    public void loadImageFromURL(String imageURL, ImageLoadingListener listener, int defaultResourceId) {
        this.imageURL = imageURL;
        if (imageURL != null && !imageURL.equals("")) {
            // A local options set for this call only, showing defaultResourceId while loading and
            // after failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(defaultResourceId)
                    .showImageOnFail(defaultResourceId)
                    .build();
            imgLoader.displayImage(imageURL, this, options, listener);
        }
    }

    @Override
    public void imageCallBack(String id, Drawable drawable) {
        // A null drawable is skipped, and the id is not used.
        if (drawable != null && drawable != null) {
            setImageDrawable(drawable);
        }
    }

}
