/* Stand-in for the AMap map's marker icons (see com.amap.api.maps.MapView). */
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
