/*
 * A Serializable record of one named place. It holds an int id, strings for name, province, city,
 * district, address and fornamt_address, and lat/lng as doubles, all set and read through plain
 * accessors.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A fixed transfer point of a city (airport, station ...). */
public class ChuxingAddress implements Serializable {
    private int id;
    private String name;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * fornamt_address is a second address string beside address. The class neither builds it from
     * the region parts nor checks it.
     */
    private String fornamt_address;
    /**
     * Coordinates are doubles here, unlike ChuxingAddressInfo, which holds them as strings.
     * Copying a point between the two therefore needs a conversion such as String.valueOf or
     * Double.parseDouble.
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFornamt_address() {
        return fornamt_address;
    }

    public void setFornamt_address(String fornamt_address) {
        this.fornamt_address = fornamt_address;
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
