/* Stand-in for the AMap geocoder's query (see GeocodeSearch). */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;

    public RegeocodeQuery(LatLonPoint point, float radius, String type) {
        this.point = point;
    }

    public LatLonPoint getPoint() { return point; }
    public void setPoiType(String type) {}
}
