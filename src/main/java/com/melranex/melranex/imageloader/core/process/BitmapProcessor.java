/*
 * Contract that takes a Bitmap and returns a Bitmap, which may or may not be the same object.
 */
package com.melranex.melranex.imageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {


	Bitmap process(Bitmap bitmap);
}
