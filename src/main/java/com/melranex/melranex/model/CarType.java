package com.melranex.melranex.model;

import java.io.Serializable;

/** A node of the car-model tree (brand, sub-brand or model) as the pickers show it; pinpai is the brand name a picker sets on a chosen model. */
public class CarType implements Serializable {
    private int id;
    private String u;
    private String cap;
    private String logo;
    private String imgurl;
    private String pinpai;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public String getCap() {
        return cap;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getPinpai() {
        return pinpai;
    }

    public void setPinpai(String pinpai) {
        this.pinpai = pinpai;
    }
}
