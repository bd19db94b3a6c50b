/*
 * Deprecated disk cache contract keyed by image URI: entries are written either from an
 * InputStream with a copy listener or from a Bitmap, read back as a File, and removed one at a
 * time or cleared.
 */
package com.melranex.melranex.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@Deprecated
public interface DiscCacheAware {
    void close();

    void clear();

    File getDirectory();

    File get(String imageUri);

    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    boolean remove(String imageUri);
}
