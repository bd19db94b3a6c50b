/*
 * A circular image view from ACircleImageView that loads remote pictures through the shared
 * Universal Image Loader singleton. Every load method records the URL and then requests it only
 * when it is non-null and non-empty. A placeholder overload builds its own options per call.
 * imageCallBack sets a drawable handed over by SynGetImg.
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

public class SyncACircleImageView extends ACircleImageView implements SynGetImg.CallBack
{
    private String imageURL = null;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Cache-only defaults used whenever no placeholder is requested.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();

    public SyncACircleImageView(Context context)
    {
        super(context);
    }

    public SyncACircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SyncACircleImageView(Context context, AttributeSet attrs, int defStyle)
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
        // Because null cannot bind to an int, this resolves to the listener overload.
        loadImageFromURL(imageURL, null);
    }

    public void loadImageFromURL(String imageURL, int defaultResourceId)
    {
        // Forwards with a null listener so the placeholder path builds its own options.
        loadImageFromURL(imageURL, null, defaultResourceId);
    }

    public void loadImageFromURL(String imageURL, ImageLoadingListener listener)
    {
        this.imageURL = imageURL;
        // A null or empty URL skips the load, and the view keeps its previous picture.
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
            // Built fresh each call so that defaultResourceId shows both while loading and after a
            // failed fetch; the shared options field stays unchanged.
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
        // A null drawable is ignored, so the last image remains.
        if (drawable != null && drawable != null)
        {
            setImageDrawable(drawable);
        }
    }

}
