/*
 * An ImageView that loads a remote picture through the shared Universal Image Loader singleton,
 * either plain or with rounded corners, and optionally with a placeholder resource. Every load
 * method first records the URL in imageURL. It then skips the request when the URL is null or
 * empty, leaving the image already shown. initImageLoader configures that singleton, which the
 * library requires before any displayImage call. imageCallBack is the SynGetImg.CallBack entry
 * that shows a ready drawable directly.
 */
package com.melranex.melranex.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melranex.melranex.utils.SynGetImg;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SYNCImageView extends ImageView implements SynGetImg.CallBack
{
    private String imageURL = null;
    private ImageLoader imgLoader = ImageLoader.getInstance();
    /**
     * Default options for the listener overload: cache in memory and on disk, with no placeholder.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
    /**
     * Rounded-corner defaults with a radius of 10. loadRoundedImageFromUrlAndRounded replaces this
     * field, so later loadRoundedImageFromUrl calls reuse the last radius given.
     */
    private DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

    public SYNCImageView(Context context)
    {
        super(context);
    }

    public SYNCImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SYNCImageView(Context context, AttributeSet attrs, int defStyle)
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
        // null cannot bind to the int overload, so this resolves to the listener overload with the
        // shared options.
        loadImageFromURL(imageURL, null);
    }

    public void loadImageFromURL(String imageURL, int defaultResourceId)
    {
        // Passes a null listener and keeps the placeholder, so defaultResourceId is used while
        // loading and on failure.
        loadImageFromURL(imageURL, null, defaultResourceId);
    }

    public void loadImageFromURL(String imageURL, ImageLoadingListener listener)
    {
        this.imageURL = imageURL;
        // A null or empty URL is still stored in imageURL, but no request is made.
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
            // A one-off local options set that leaves the shared field untouched;
            // defaultResourceId, such as R.drawable.avatar, shows during loading and after a
            // failure.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .showImageOnLoading(defaultResourceId)
                    .showImageOnFail(defaultResourceId)
                    .build();
            imgLoader.displayImage(imageURL, this, options, listener);
        }
    }

    public void loadRoundedImageFromUrl(String imageURL, ImageLoadingListener listener)
    {
        this.imageURL = imageURL;
        if (imageURL != null && !imageURL.equals(""))
        {
            imgLoader.displayImage(imageURL, this, roundedOptions, listener);
        }
    }

    public void loadRoundedImageFromUrlAndRounded(String imageURL, ImageLoadingListener listener, int rounded)
    {
        this.imageURL = imageURL;
        if (imageURL != null && !imageURL.equals(""))
        {
            // The new radius is kept in the field. For example, a call with rounded 20 makes later
            // loadRoundedImageFromUrl calls draw 20 instead of 10.
            roundedOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .displayer(new RoundedBitmapDisplayer(rounded))
                    .build();
            imgLoader.displayImage(imageURL, this, roundedOptions, listener);
        }
    }

    @Override
    public void imageCallBack(String id, Drawable drawable)
    {
        // The id is ignored; a null drawable leaves the current image in place.
        if (drawable != null && drawable != null)
        {
            setImageDrawable(drawable);
        }
    }

}
