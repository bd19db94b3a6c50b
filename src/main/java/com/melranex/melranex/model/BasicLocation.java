package com.melranex.melranex.model;

/** A point of a trip: the dispatch countdown in seconds, and where the order was placed. */
public class BasicLocation {
    private int times;
    private double lat;
    private double lng;
    private String address;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
