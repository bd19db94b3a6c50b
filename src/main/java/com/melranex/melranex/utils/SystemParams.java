package com.melranex.melranex.utils;

import android.app.Application;
import android.util.DisplayMetrics;

/** Screen size of the device, read once when the application starts. */
public class SystemParams {
    public static int screenWidth;
    public static int screenHeight;

    public static void init(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
