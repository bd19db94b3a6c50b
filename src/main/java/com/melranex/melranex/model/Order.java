/*
 * Holds one order for the service flow: id and status as ints, text fields as Strings, and a pics
 * list of Image, each behind a plain getter and setter. statustext and status are separate fields,
 * so the shown label and the numeric stage can differ unless whoever sets them keeps them aligned.
 */
package com.melranex.melranex.model;

import java.util.ArrayList;

/** A car-care order in the service model: status 5 pay deposit, 10 contact the technician, 15 acceptance check, 20 pay balance, 25 review, 30 done, 100 cancelled. */
public class Order {
    private int id;
    private String sn;
    private String statustext;
    private String title;
    private String addtime;
    private String profile_jishi_image_url;
    private String thumb;
    private ArrayList<Image> pics;
    /**
     * An unset status reads 0, which is none of the stages 5 through 100 on the class comment. A
     * switch over those stages therefore meets 0 only in its default case.
     */
    private int status;
    private String mobile;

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

    public String getStatustext() {
        return statustext;
    }

    public void setStatustext(String statustext) {
        this.statustext = statustext;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getProfile_jishi_image_url() {
        return profile_jishi_image_url;
    }

    public void setProfile_jishi_image_url(String profile_jishi_image_url) {
        this.profile_jishi_image_url = profile_jishi_image_url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setPics runs.
     */
    public ArrayList<Image> getPics() {
        return pics;
    }

    public void setPics(ArrayList<Image> pics) {
        this.pics = pics;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
