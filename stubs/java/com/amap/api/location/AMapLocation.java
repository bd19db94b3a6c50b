/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device service that can't run
 * here. A fix carries the coordinates it was made from; place names are those given with it.
 */
package com.amap.api.location;

public class AMapLocation extends android.location.Location {
    private final String city;

    public AMapLocation(double latitude, double longitude, String city) {
        super("amap");
        setLatitude(latitude);
        setLongitude(longitude);
        this.city = city;
    }

    public int getErrorCode() { return 0; }
    public String getErrorInfo() { return ""; }
    public String getProvince() { return ""; }
    public String getCity() { return city; }
    public String getDistrict() { return ""; }
    public String getStreet() { return ""; }
    public String getStreetNum() { return ""; }
    public String getCityCode() { return ""; }
    /** No geocoder here: the address is the fix's own coordinates as text. */
    public String getAddress() { return String.format(java.util.Locale.US, "%.6f,%.6f", getLatitude(), getLongitude()); }
    public float getAccuracy() { return 10f; }
    public double getAltitude() { return 0; }
    public float getBearing() { return 0f; }
    public float getSpeed() { return 0f; }
}
