package com.melranex.melranex.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class BitmapUtil {

    /** The picture's size, read without decoding it. */
    public static BitmapFactory.Options getOptions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /** Decodes the picture scaled down by a power of two until it fits within width x height. */
    public static Bitmap getBitmapByPath(String path, BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (width > 0 && height > 0 && (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }

    /** Copies the orientation and date of the first picture's EXIF data onto the second. */
    public static void setExif(String fromPath, String toPath) {
        try {
            ExifInterface from = new ExifInterface(fromPath);
            ExifInterface to = new ExifInterface(toPath);
            for (String tag : new String[]{ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_DATETIME}) {
                if (from.getAttribute(tag) != null) {
                    to.setAttribute(tag, from.getAttribute(tag));
                }
            }
            to.saveAttributes();
        } catch (IOException e) {
            LogUtil.e("BitmapUtil", e.toString());
        }
    }

    /** The file path of a picture picked from the gallery. */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
