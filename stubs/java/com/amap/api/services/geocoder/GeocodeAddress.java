/* Stand-in for the AMap geocoder's found place (see GeocodeSearch): named as it was asked for. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
    private final String building;
    private final LatLonPoint point;

    public GeocodeAddress(String building, LatLonPoint point) {
        this.building = building;
        this.point = point;
    }

    public String getBuilding() { return building; }
    public String getProvince() { return ""; }
    public String getCity() { return ""; }
    public String getDistrict() { return ""; }
    public LatLonPoint getLatLonPoint() { return point; }
}
