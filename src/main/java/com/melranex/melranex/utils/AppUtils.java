package com.melranex.melranex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/** Device and app facts sent with the device token and location uploads. */
public class AppUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Apps can no longer read the IMEI; the Android id stands for the device. */
    public static String getIMEI(Context context) {
        return getAndroidId(context);
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMobileModel(Context context) {
        return Build.MODEL;
    }

    /** Apps can no longer read the MAC address; Android answers this fixed value. */
    public static String getMacAddress(Context context) {
        return "02:00:00:00:00:00";
    }
}
