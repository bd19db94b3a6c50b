/*
 * Stand-in for the AMap map's moving marker (see com.amap.api.maps.MapView): nothing is drawn, so
 * a move puts the marker at the track's last point.
 */
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.List;

public class MovingPointOverlay {
    private final Marker marker;
    private List<LatLng> points;

    public MovingPointOverlay(AMap map, Marker marker) {
        this.marker = marker;
    }

    public void setPoints(List<LatLng> points) { this.points = points; }
    public void setTotalDuration(int duration) {}

    public void startSmoothMove() {
        if (points != null && !points.isEmpty()) {
            marker.setPosition(points.get(points.size() - 1));
        }
    }

    public void stopMove() {}
    public void removeMarker() { marker.remove(); }
    public void destroy() {}
}
