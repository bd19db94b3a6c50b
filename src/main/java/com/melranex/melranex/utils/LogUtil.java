/*
 * Thin wrappers over android.util.Log. String.valueOf turns a null message into the text "null"
 * before logging. Only i uses the fixed app tag.
 */
package com.melranex.melranex.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "melranex";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
