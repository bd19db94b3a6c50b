/*
 * A mutable record of one profile: an int id and ordercount, a float star, and realname, touxiang
 * and address strings.
 */
package com.melranex.melranex.model;

/** A technician's profile. */
public class Jishi {
    private int id;
    private String realname;
    private String touxiang;
    private String address;
    /**
     * star is a float and ordercount an int, both 0 until set, and neither setter rejects negative
     * values.
     */
    private float star;
    private int ordercount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }
}
