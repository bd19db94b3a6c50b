/*
 * Contract for building a Bitmap from an ImageDecodingInfo, with decoding allowed to throw
 * IOException.
 */
package com.melranex.melranex.imageloader.core.decode;

import android.graphics.Bitmap;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.IOException;

public interface ImageDecoder {
	Bitmap decode(ImageDecodingInfo imageDecodingInfo) throws IOException;
}
