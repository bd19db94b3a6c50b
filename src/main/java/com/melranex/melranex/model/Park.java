/*
 * Holds one car park's data: int ids, count and type, a boolean guding, and Strings for the name,
 * address, coordinates, unit_price and city. Every field is an int, boolean or String, so
 * Serializable lets an instance go through Java serialization whole. No setter checks its input.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A car park near the user: its free spaces (zongshu), kind (type 1-3), price per day when guding, else per hour. */
public class Park implements Serializable {
    private int id;
    /**
     * p_s_id is stored apart from id, and nothing here relates the two.
     */
    private int p_s_id;
    private String parking_name;
    private String address;
    private String lat;
    private String lng;
    private int zongshu;
    /**
     * type accepts any int; the 1 to 3 range on the class comment is not enforced.
     */
    private int type;
    /**
     * guding decides how unit_price is read. For example, a unit_price of "10" means 10 per day
     * when guding is true and 10 per hour when it is false, the default.
     */
    private boolean guding;
    /**
     * unit_price is text, so any cost calculation must parse it first.
     */
    private String unit_price;
    private String city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getP_s_id() {
        return p_s_id;
    }

    public void setP_s_id(int p_s_id) {
        this.p_s_id = p_s_id;
    }

    public String getParking_name() {
        return parking_name;
    }

    public void setParking_name(String parking_name) {
        this.parking_name = parking_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public int getZongshu() {
        return zongshu;
    }

    public void setZongshu(int zongshu) {
        this.zongshu = zongshu;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isGuding() {
        return guding;
    }

    public void setGuding(boolean guding) {
        this.guding = guding;
    }

    public String getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(String unit_price) {
        this.unit_price = unit_price;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
