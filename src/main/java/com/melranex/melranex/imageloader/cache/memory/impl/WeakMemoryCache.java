/*
 * Bitmap memory cache whose createReference wraps each value in a WeakReference, so a bitmap held
 * nowhere else may be garbage collected and a later lookup can miss.
 */
package com.melranex.melranex.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache {
    @Override
    protected Reference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}
