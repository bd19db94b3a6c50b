/* Stand-in helper for the AMap search SDK (see LatLonPoint): answers later, on the main thread. */
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

public class Answer {
    public static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** The device's position as the location stand-in reports it. */
    public static LatLonPoint here() {
        String[] latLng = System.getProperty("amap.location", "22.543527,114.057939").split(",");
        return new LatLonPoint(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()));
    }
}
