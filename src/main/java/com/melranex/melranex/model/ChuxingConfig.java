/*
 * Holds configuration values as plain mutable properties: float price, discount and distance
 * figures, an enable flag, a list of cancel-reason strings and several text fields. Each getter
 * returns its field as stored, and each setter overwrites it with no checks. Nothing is validated
 * or defaulted beyond Java's 0, false and null. The class implements Serializable, so an instance
 * can be written out and read back with all its fields.
 */
package com.melranex.melranex.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ChuxingConfig implements Serializable{
    /**
     * startprice, dprice, tprice and discount are stored as given; nothing here rounds them or
     * combines them, and each reads 0 until set.
     */
    private float startprice;
    private float dprice;
    private float tprice;
    private float discount;
    private float distance;
    /**
     * Starts false, so an instance whose setEnable was never called reports isEnable() as false.
     */
    private boolean enable;
    /**
     * Null until set; no empty list is created here.
     */
    private ArrayList<String> ordercancelreason;
    private String servicephone;
    private String priceurl;
    private String message;
    private String notice_version;
    private String notice;
    private String notice_url;

    public float getStartprice() {
        return startprice;
    }

    public void setStartprice(float startprice) {
        this.startprice = startprice;
    }

    public float getDprice() {
        return dprice;
    }

    public void setDprice(float dprice) {
        this.dprice = dprice;
    }

    public float getTprice() {
        return tprice;
    }

    public void setTprice(float tprice) {
        this.tprice = tprice;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes reasons changes this
     * object's state.
     */
    public ArrayList<String> getOrdercancelreason() {
        return ordercancelreason;
    }

    /**
     * Keeps the passed list by reference, so later changes the caller makes to it show through
     * getOrdercancelreason().
     */
    public void setOrdercancelreason(ArrayList<String> ordercancelreason) {
        this.ordercancelreason = ordercancelreason;
    }

    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }

    public String getPriceurl() {
        return priceurl;
    }

    public void setPriceurl(String priceurl) {
        this.priceurl = priceurl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNotice_version() {
        return notice_version;
    }

    public void setNotice_version(String notice_version) {
        this.notice_version = notice_version;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }
}
