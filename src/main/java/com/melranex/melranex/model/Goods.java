/*
 * A Serializable record of one shop item: an int id, a list of picture strings, and fifteen other
 * strings, among them the name, brief, two prices, thumb, url, shareurl, brand, company,
 * introduction and servicetel. Every field is a String, an int or an ArrayList of strings, so
 * default Java serialization covers it. Getters and setters copy values without checks.
 */
package com.melranex.melranex.model;

import java.io.Serializable;
import java.util.ArrayList;

/** A shop item: group (sale) and market price, pictures, and what the detail page shows; pics may be empty. */
public class Goods implements Serializable {
    private int id;
    private String product_name;
    private String brief;
    /**
     * Both prices are strings, so comparing or summing them needs parsing first, for example with
     * new BigDecimal("199.00"). Plain string comparison puts "99" after "199".
     */
    private String group_price;
    private String price;
    private String thumb;
    /**
     * pics is null until set, which differs from an empty list, so callers need to treat both
     * cases as having no pictures.
     */
    private ArrayList<String> pics;
    private String url;
    private String jiesheng;
    private String brand;
    private String quyu;
    private String chexing;
    private String company;
    private String introduction;
    private String servicetel;
    /**
     * shareurl is separate from url, and the class does not derive one from the other.
     */
    private String shareurl;
    private String danwei;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getGroup_price() {
        return group_price;
    }

    public void setGroup_price(String group_price) {
        this.group_price = group_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns the stored list itself, so adding or removing through it changes this Goods.
     */
    public ArrayList<String> getPics() {
        return pics;
    }

    /**
     * Stores the caller's list without copying, so later changes to that list show up here.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJiesheng() {
        return jiesheng;
    }

    public void setJiesheng(String jiesheng) {
        this.jiesheng = jiesheng;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getQuyu() {
        return quyu;
    }

    public void setQuyu(String quyu) {
        this.quyu = quyu;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getServicetel() {
        return servicetel;
    }

    public void setServicetel(String servicetel) {
        this.servicetel = servicetel;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getDanwei() {
        return danwei;
    }

    public void setDanwei(String danwei) {
        this.danwei = danwei;
    }
}
