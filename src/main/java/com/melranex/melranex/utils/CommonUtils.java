package com.melranex.melranex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class CommonUtils {

    /** A mainland mobile number: 11 digits starting with 1 and a second digit from 3 to 9. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /** A vehicle identification number: 17 letters and digits, without I, O and Q. */
    public static boolean isVIN(String vin) {
        return vin != null && vin.toUpperCase().matches("[A-HJ-NPR-Z0-9]{17}");
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether an su binary lies in one of the usual places of a rooted device. */
    public static boolean checkRootPathSU() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** Whether the shell finds an su command. */
    public static boolean checkRootWhichSU() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"/system/xbin/which", "su"});
            return process.getInputStream().read() != -1;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
