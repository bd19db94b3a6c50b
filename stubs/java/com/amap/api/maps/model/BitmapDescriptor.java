/* Stand-in for the AMap map's marker icons (see com.amap.api.maps.MapView). */
package com.amap.api.maps.model;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
