/*
 * Keeps the route's start, passing points and target as map coordinates, in that order. addToMap
 * places markers at the first and last of them, and removeFromMap takes off whatever it placed.
 * zoomToSpan fits the camera to all the points.
 */
package com.melranex.melranex.ui.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.Path;

import java.util.ArrayList;
import java.util.List;

/** Draws a planned route on the map: its start, its end and the points it passes. */
public class DriveRouteColorfulOverLay {
    private final AMap aMap;
    /**
     * Always holds at least two points: the start first, the target last, and any passing points
     * between them.
     */
    private final List<LatLng> points = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    public DriveRouteColorfulOverLay(AMap aMap, Path path, LatLonPoint start, LatLonPoint target, List<LatLonPoint> through) {
        this.aMap = aMap;
        points.add(new LatLng(start.getLatitude(), start.getLongitude()));
        // A null list means there are no passing points.
        if (through != null) {
            for (LatLonPoint p : through) {
                points.add(new LatLng(p.getLatitude(), p.getLongitude()));
            }
        }
        points.add(new LatLng(target.getLatitude(), target.getLongitude()));
    }

    public void setNodeIconVisibility(boolean visible) {
    }

    public void setIsColorfulline(boolean colorful) {
    }

    public void addToMap() {
        // Only the two ends of the route get markers.
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点")));
        markers.add(aMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the list lets addToMap run again without keeping references to old markers.
        markers.clear();
    }

    public void zoomToSpan() {
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (LatLng point : points) {
            bounds.include(point);
        }
        // Passing points are included, so a detour stays in view; the 50 is padding in pixels
        // around the bounds.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 50));
    }
}
