/* Stand-in for the AMap location SDK's options (see AMapLocation); they change nothing here. */
package com.amap.api.location;

/**
 * Every setter here ignores its argument; AMap's real options keep each setting.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { return this; }
    public AMapLocationClientOption setWifiActiveScan(boolean scan) { return this; }
    public AMapLocationClientOption setMockEnable(boolean mock) { return this; }
    public AMapLocationClientOption setInterval(long interval) { return this; }
}
