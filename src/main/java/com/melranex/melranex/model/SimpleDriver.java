/*
 * Holds sn, a position as lat and lng Strings, and a points list of map LatLng values. Unlike most
 * models here it is not Serializable.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

/** A driver near the map centre, with the track of its last moves. */
public class SimpleDriver {
    private String sn;
    private String lat;
    private String lng;
    /**
     * The list is stored and returned by reference, so adding a point through getPoints changes
     * this object's track. It is null until setPoints runs.
     */
    private ArrayList<com.amap.api.maps.model.LatLng> points;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public ArrayList<com.amap.api.maps.model.LatLng> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<com.amap.api.maps.model.LatLng> points) {
        this.points = points;
    }
}
