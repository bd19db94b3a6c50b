/*
 * Serializable data holder for an order confirmation: a user id, the car, two fee amounts, a
 * boolean flag and four text fields, each read and replaced through plain accessors.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class RentalConfirmOrder implements Serializable {
    /**
     * Defaults to 0 until set.
     */
    private int userid;
    private RentalCar rentalcar;
    /**
     * The fees are float, so a value such as 0.1 is stored approximately; any rounding for display
     * happens outside this class.
     */
    private float yidihuanchefee;
    private float baozhangfee;
    /**
     * False until set; the getter is named isbaozhangneed() after the field.
     */
    private boolean isbaozhangneed;
    private String zuchexuzhi;
    private String quxiaoguize;
    private String yajinyushouquan;
    private String confirmmessage;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public RentalCar getRentalcar() {
        return rentalcar;
    }

    public void setRentalcar(RentalCar rentalcar) {
        this.rentalcar = rentalcar;
    }

    public float getYidihuanchefee() {
        return yidihuanchefee;
    }

    public void setYidihuanchefee(float yidihuanchefee) {
        this.yidihuanchefee = yidihuanchefee;
    }

    public float getBaozhangfee() {
        return baozhangfee;
    }

    public void setBaozhangfee(float baozhangfee) {
        this.baozhangfee = baozhangfee;
    }

    /**
     * The boolean flag is stored independently of baozhangfee; this class does not link the two.
     */
    public boolean isbaozhangneed() {
        return isbaozhangneed;
    }

    public void setIsbaozhangneed(boolean isbaozhangneed) {
        this.isbaozhangneed = isbaozhangneed;
    }

    public String getZuchexuzhi() {
        return zuchexuzhi;
    }

    public void setZuchexuzhi(String zuchexuzhi) {
        this.zuchexuzhi = zuchexuzhi;
    }

    public String getQuxiaoguize() {
        return quxiaoguize;
    }

    public void setQuxiaoguize(String quxiaoguize) {
        this.quxiaoguize = quxiaoguize;
    }

    public String getYajinyushouquan() {
        return yajinyushouquan;
    }

    public void setYajinyushouquan(String yajinyushouquan) {
        this.yajinyushouquan = yajinyushouquan;
    }

    public String getConfirmmessage() {
        return confirmmessage;
    }

    public void setConfirmmessage(String confirmmessage) {
        this.confirmmessage = confirmmessage;
    }
}
