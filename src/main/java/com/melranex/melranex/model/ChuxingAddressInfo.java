/*
 * A mutable record of one place: an int id, region and address strings, a name, and latitude and
 * longitude stored as text.
 */
package com.melranex.melranex.model;

/** A place chosen as a trip's end, kept as history in the local database. */
public class ChuxingAddressInfo {
    /**
     * id is an int, 0 until set.
     */
    private int id;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * lat and lng are strings, so numeric use needs parsing. Double.parseDouble("31.2") gives
     * 31.2, while null throws NullPointerException and "" throws NumberFormatException.
     */
    private String lat;
    private String lng;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
