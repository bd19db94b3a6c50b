package com.melranex.melranex.imageloader.core.decode;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ImageDecoder {
	/**
	 * I/O failures reach the caller as IOException.
	 */
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
