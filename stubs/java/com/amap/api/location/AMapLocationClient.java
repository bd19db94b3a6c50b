/*
 * Stand-in for the AMap location client, a device service that can't run here. startLocation
 * reports one fix, on the main thread, read from the system property amap.location ("lat,lng",
 * default 22.543527,114.057939) with the city in amap.city (default none).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        String[] latLng = System.getProperty("amap.location", "22.543527,114.057939").split(",");
        final AMapLocation fix = new AMapLocation(Double.parseDouble(latLng[0].trim()),
                Double.parseDouble(latLng[1].trim()), System.getProperty("amap.city", ""));
        handler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(fix);
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
