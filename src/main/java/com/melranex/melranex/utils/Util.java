/*
 * Small helpers: a null-or-empty string test and two bitmap operations, one that rounds corners
 * into a new bitmap and one that encodes a bitmap as PNG bytes.
 */
package com.melranex.melranex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;

public class Util {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** A copy of the bitmap with corners of the given radius. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The opaque rounded rectangle acts as a mask on the transparent output. SRC_IN then keeps
        // source pixels only where the mask is, so the corners stay transparent. The source bitmap
        // is left untouched.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The bitmap as PNG bytes; with needRecycle the bitmap is released afterwards. */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Recycling comes after compress, which still needs the pixels; the caller must not use
        // the bitmap afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
