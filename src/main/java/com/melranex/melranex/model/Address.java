/*
 * A plain Serializable holder for one address record: an int id and six strings, three of them
 * province, city and county. Each field is read and written through a getter and setter that does
 * no checking.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** One of my delivery addresses. */
public class Address implements Serializable {
    /**
     * id is a primitive int, so a record never given one reads as 0.
     */
    private int id;
    /**
     * The contact strings and the region strings stay null until set, and nothing here checks
     * their format or length.
     */
    private String lianxiren;
    private String lianxidianhua;
    private String lianxidizhi;
    /**
     * Province, city and county are separate strings, and nothing here joins them with lianxidizhi
     * into one line.
     */
    private String province;
    private String city;
    private String county;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLianxiren() {
        return lianxiren;
    }

    public void setLianxiren(String lianxiren) {
        this.lianxiren = lianxiren;
    }

    public String getLianxidianhua() {
        return lianxidianhua;
    }

    public void setLianxidianhua(String lianxidianhua) {
        this.lianxidianhua = lianxidianhua;
    }

    public String getLianxidizhi() {
        return lianxidizhi;
    }

    public void setLianxidizhi(String lianxidizhi) {
        this.lianxidizhi = lianxidizhi;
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

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
