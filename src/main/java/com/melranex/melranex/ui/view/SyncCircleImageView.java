/*
 * A circular image view from CircleImageView that fetches remote pictures through the shared
 * Universal Image Loader singleton; the user center uses it for the avatar. Every load method
 * stores the URL, then starts a request only for a non-null, non-empty address. The placeholder
 * overload uses per-call options, and imageCallBack shows a drawable delivered by SynGetImg.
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

public class SyncCircleImageView extends CircleImageView implements SynGetImg.CallBack
{
    private String imageURL = null;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Shared options that cache in memory and on disk, without a placeholder.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

    public SyncCircleImageView(Context context)
    {
        super(context);
    }

    public SyncCircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SyncCircleImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     *  初始化UNiliamgeloader
     * @param context
     */
    public static void initImageLoader(Context context)
    {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs() // Remove for release app
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public void loadImageFromURL(String imageURL)
    {
        // null resolves to the listener overload, since an int parameter cannot take null.
        loadImageFromURL(imageURL, null);
    }

    public void loadImageFromURL(String imageURL, int defaultResourceId)
    {
        // Used by the user center with R.drawable.avatar; it routes through the three-argument
        // overload with no listener.
        loadImageFromURL(imageURL, null, defaultResourceId);
    }

    public void loadImageFromURL(String imageURL, ImageLoadingListener listener)
    {
        this.imageURL = imageURL;
        // Null or empty URLs are recorded but not requested, so the current image stays.
        if (imageURL != null && !imageURL.equals(""))
        {
            imgLoader.displayImage(imageURL, this, options, listener);
        }
    }

    public void loadImageFromURL(String imageURL, ImageLoadingListener listener, int defaultResourceId)
    {
        this.imageURL = imageURL;
        if (imageURL != null && !imageURL.equals(""))
        {
            // Per-call options that put defaultResourceId on screen during loading and on failure,
            // without changing the shared field.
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
    public void imageCallBack(String id, Drawable drawable)
    {
        // The id argument plays no part; only a non-null drawable replaces the image.
        if (drawable != null && drawable != null)
        {
            setImageDrawable(drawable);
        }
    }

}
