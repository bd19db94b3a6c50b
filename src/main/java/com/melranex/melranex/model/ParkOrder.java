/*
 * Holds one parking booking: int id and status, with the rest, including begin_time, hours and
 * price, as Strings. Its fields are only Strings and ints, so the Serializable instance can be
 * serialized whole. Values come back exactly as set, with no checks.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** One of my parking bookings; status 5 unpaid, 10 paid, 15 to review, 100 cancelled. */
public class ParkOrder implements Serializable {
    private int id;
    private String parking_name;
    private String address;
    private String lat;
    private String lng;
    private String chexing;
    /**
     * begin_time and hours are both text, so an end time only exists after the caller parses them.
     * For example, begin_time "09:00" with hours "3" gives 12:00 only once both are converted.
     */
    private String begin_time;
    private String hours;
    /**
     * price is stored as given and is not computed from hours or any park's unit_price here.
     */
    private String price;
    /**
     * status is unchecked. An unset booking reads 0, which is not one of 5, 10, 15 or 100.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
