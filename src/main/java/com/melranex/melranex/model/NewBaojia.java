/*
 * Carries one quote's values as mutable properties: the two ids and the isshowjishiinfo flag are
 * ints, and everything else, including price and the coordinates, is a String. No setter validates
 * or converts, so each getter returns exactly what was last set, or null or 0 if nothing was set.
 */
package com.melranex.melranex.model;

/** A technician's quote for an order. */
public class NewBaojia {
    private int id;
    private int jishiid;
    private String jishirealname;
    private String jishitouxiang;
    /**
     * price is text, so summing or comparing quotes means the caller parses it first. A null or
     * non-numeric value reaches that parse unchanged.
     */
    private String price;
    private String address;
    private String addtime;
    private String mobile;
    /**
     * lat and lng are Strings too, so placing the quote on a map means parsing both. An unset pair
     * reads null.
     */
    private String lat;
    private String lng;
    private String content;
    /**
     * This is an int rather than a boolean. It reads 0 when unset, and nothing here limits it to 0
     * or 1.
     */
    private int isshowjishiinfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getJishiid() {
        return jishiid;
    }

    public void setJishiid(int jishiid) {
        this.jishiid = jishiid;
    }

    public String getJishirealname() {
        return jishirealname;
    }

    public void setJishirealname(String jishirealname) {
        this.jishirealname = jishirealname;
    }

    public String getJishitouxiang() {
        return jishitouxiang;
    }

    public void setJishitouxiang(String jishitouxiang) {
        this.jishitouxiang = jishitouxiang;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsshowjishiinfo() {
        return isshowjishiinfo;
    }

    public void setIsshowjishiinfo(int isshowjishiinfo) {
        this.isshowjishiinfo = isshowjishiinfo;
    }
}
