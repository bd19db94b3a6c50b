/*
 * Holds an int duration, a list of BasicLocation points, a last_localtion_id marker and a lat/lng
 * pair, exposed through plain accessors.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

public class OrderVehicleLocation {
    private int duration;
    /**
     * Null until set. The getter returns the stored list itself, so changes made through it alter
     * this object.
     */
    private ArrayList<BasicLocation> points;
    /**
     * An int that starts at 0; nothing here updates it when points changes.
     */
    private int last_localtion_id;
    private double lat;
    private double lng;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public ArrayList<BasicLocation> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<BasicLocation> points) {
        this.points = points;
    }

    public int getLast_localtion_id() {
        return last_localtion_id;
    }

    public void setLast_localtion_id(int last_localtion_id) {
        this.last_localtion_id = last_localtion_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
