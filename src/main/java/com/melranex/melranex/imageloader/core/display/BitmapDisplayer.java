/*
 * Contract for showing a Bitmap in an ImageAware target, with the source of the bitmap passed in
 * alongside it.
 */
package com.melranex.melranex.imageloader.core.display;

import android.graphics.Bitmap;

import com.melranex.melranex.imageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer {
 
	void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
