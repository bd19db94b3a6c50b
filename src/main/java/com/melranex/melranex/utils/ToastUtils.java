/*
 * Shows short toasts with a symbol prefix for each kind: error, success and warning put ✖, ✔ or !
 * before the text, info adds nothing, and all four pass through show.
 */
package com.melranex.melranex.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; the kind (error, success, info, warning) is shown before the text. */
public class ToastUtils {

    public static void error(Context context, String text) {
        show(context, "✖ " + text);
    }

    public static void success(Context context, String text) {
        show(context, "✔ " + text);
    }

    public static void info(Context context, String text) {
        show(context, text);
    }

    public static void warning(Context context, String text) {
        show(context, "! " + text);
    }

    /**
     * Uses the application context, so the toast does not hold on to the passed activity.
     */
    private static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
