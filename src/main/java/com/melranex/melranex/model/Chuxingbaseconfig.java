/*
 * Serializable data holder for shared settings: seven text fields, two lists and one boolean, each
 * read or replaced directly through its own getter and setter.
 */
package com.melranex.melranex.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Base config held in MelranexApplication.AppChuxingbaseconfig. Every object field is null until
 * set. The lists are returned by reference, so changes made through a getter alter this object.
 */
public class Chuxingbaseconfig implements Serializable{
    //基本配置信息
    private ArrayList<String> ordercancelreason_user;
    private String  servicephone;
    private String  sharecontent;
    private String  sharetitle;
    private String  shareurl;
    /**
     * Java serialization of this object succeeds only if every Advertising element in this list is
     * itself serializable.
     */
    private ArrayList<Advertising> indexbanner;
    private String indexadimage;
    private String indexadlink;
    /**
     * False until set; its getter is isopen() rather than getIsopen().
     */
    private boolean isopen;

    public boolean isopen() {
        return isopen;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public ArrayList<String> getOrdercancelreason_user() {
        return ordercancelreason_user;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to that list show up here
     * too.
     */
    public void setOrdercancelreason_user(ArrayList<String> ordercancelreason_user) {
        this.ordercancelreason_user = ordercancelreason_user;
    }

    public ArrayList<Advertising> getIndexbanner() {
        return indexbanner;
    }

    /**
     * Like the other list setter, it stores the given list without copying it, and null is
     * accepted.
     */
    public void setIndexbanner(ArrayList<Advertising> indexbanner) {
        this.indexbanner = indexbanner;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getSharecontent() {
        return sharecontent;
    }

    public void setSharecontent(String sharecontent) {
        this.sharecontent = sharecontent;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }



    public String getServicephone() {
        return servicephone;
    }

    public void setServicephone(String servicephone) {
        this.servicephone = servicephone;
    }

    public String getIndexadimage() {
        return indexadimage;
    }

    public void setIndexadimage(String indexadimage) {
        this.indexadimage = indexadimage;
    }

    public String getIndexadlink() {
        return indexadlink;
    }

    public void setIndexadlink(String indexadlink) {
        this.indexadlink = indexadlink;
    }
}
