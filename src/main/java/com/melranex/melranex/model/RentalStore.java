/*
 * Holds one store's id, name, address and position. It is serializable because every field is a
 * primitive or a String.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A rental store where cars are picked up or returned. */
public class RentalStore implements Serializable {
    private int id;
    private String name;
    private String address;
    /**
     * Unlike Park and ParkOrder, lat and lng here are doubles that need no parsing. Unset they
     * read 0.0, which is a valid coordinate, so they cannot signal absence.
     */
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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
