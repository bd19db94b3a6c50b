/*
 * Bundles one order's detail: scalar fields as int or String, plus two lists, baojialist of
 * NewBaojia and pics of Image. Both lists are stored and returned by reference, and both read null
 * until set. zh_status sits beside the int status, and nothing here keeps the two in step.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

/** My car-care order with its quotes, photos and comments count (NewOrder's status scheme). */
public class NewOrderInfo {
    private int id;
    private String sn;
    private String gongzhong;
    private String zh_status;
    private String addtime;
    private String address;
    private String beizhu;
    private String chexing;
    /**
     * The getter hands back this same list, not a copy, so sorting or filtering its result changes
     * this order's quotes.
     */
    private ArrayList<NewBaojia> baojialist;
    /**
     * baojia_count is a separate field, and nothing keeps it equal to baojialist.size(). For
     * example, a list of 3 alongside a count of 5 is accepted.
     */
    private int baojia_count;
    private int comment_count;
    private int status;
    private ArrayList<Image> pics;
    /**
     * jishiid is an int, so an unset value reads 0 rather than null. A reader therefore cannot
     * tell "never set" from an id of 0.
     */
    private int jishiid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getGongzhong() {
        return gongzhong;
    }

    public void setGongzhong(String gongzhong) {
        this.gongzhong = gongzhong;
    }

    public String getZh_status() {
        return zh_status;
    }

    public void setZh_status(String zh_status) {
        this.zh_status = zh_status;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public ArrayList<NewBaojia> getBaojialist() {
        return baojialist;
    }

    public void setBaojialist(ArrayList<NewBaojia> baojialist) {
        this.baojialist = baojialist;
    }

    public int getBaojia_count() {
        return baojia_count;
    }

    public void setBaojia_count(int baojia_count) {
        this.baojia_count = baojia_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<Image> getPics() {
        return pics;
    }

    public void setPics(ArrayList<Image> pics) {
        this.pics = pics;
    }

    public int getJishiid() {
        return jishiid;
    }

    public void setJishiid(int jishiid) {
        this.jishiid = jishiid;
    }
}
