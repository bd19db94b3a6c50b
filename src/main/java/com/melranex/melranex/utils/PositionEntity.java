package com.melranex.melranex.utils;

/** A place on the map: its coordinates, city and address. */
public class PositionEntity {
    public double latitue;
    public double longitude;
    public String city;
    public String address;

    public PositionEntity() {
    }
}
