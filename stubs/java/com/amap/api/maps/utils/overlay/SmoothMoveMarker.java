/*
 * Stand-in for the AMap map's smooth-moving marker (see com.amap.api.maps.MapView): nothing is
 * drawn, so a move jumps to the last point and reports that no distance is left.
 */
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;

import java.util.List;

public class SmoothMoveMarker {
    public interface MoveListener {
        void move(double distance);
    }

    private List<LatLng> points;
    private LatLng position;
    private MoveListener listener;

    public SmoothMoveMarker(AMap map) {
    }

    public void setDescriptor(BitmapDescriptor descriptor) {}
    public void setPosition(LatLng position) { this.position = position; }
    public LatLng getPosition() { return position; }
    public void setPoints(List<LatLng> points) { this.points = points; }
    public void setTotalDuration(int seconds) {}
    public void setMoveListener(MoveListener listener) { this.listener = listener; }

    public void startSmoothMove() {
        if (points != null && !points.isEmpty()) {
            position = points.get(points.size() - 1);
        }
        if (listener != null) {
            listener.move(0);
        }
    }
}
