/*
 * A Serializable record of one list entry: an int userid plus realname, keyword, address, distance
 * and avatar strings, with plain getters and setters.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

/** A technician as the nearby list shows him; userid opens his detail page. */
public class JishiNew implements Serializable {
    /**
     * userid is an int, 0 until set, so a missing value cannot be told from a real 0.
     */
    private int userid;
    private String realname;
    private String keyword;
    private String address;
    /**
     * distance is a string, so sorting by nearness needs it parsed first, since as text "900"
     * sorts after "1200".
     */
    private String distance;
    private String avatar;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
