/*
 * Fixes the generic memory cache contract to String keys and Bitmap values, adding no members.
 */
package com.melranex.melranex.imageloader.cache.memory;

import android.graphics.Bitmap;

public interface MemoryCache extends MemoryCacheAware<String, Bitmap> {
}
