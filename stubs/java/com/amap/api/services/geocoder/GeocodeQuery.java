/* Stand-in for the AMap geocoder's name query (see GeocodeSearch). */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }

    public String getLocationName() { return locationName; }
}
