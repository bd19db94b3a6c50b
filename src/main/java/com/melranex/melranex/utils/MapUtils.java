/*
 * One-call map helpers: one moves the camera to a point at a zoom level without animation, and the
 * other places a marker with an icon, title and snippet and returns it for later changes or
 * removal.
 */
package com.melranex.melranex.utils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class MapUtils {

    public static void moveToPosition(AMap aMap, double lat, double lng, float zoom) {
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    public static Marker addMarker(AMap aMap, LatLng position, BitmapDescriptor icon, String title, String snippet) {
        return aMap.addMarker(new MarkerOptions().position(position).icon(icon).title(title).snippet(snippet));
    }
}
