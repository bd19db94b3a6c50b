/*
 * A mutable record of one contact: an int userid plus nickname and avatar strings, each with a
 * plain getter and setter.
 */
package com.melranex.melranex.model;

/** One of my technician contacts. */
public class Contacts {
    /**
     * userid is an int, 0 until set.
     */
    private int userid;
    private String nickname;
    private String avatar;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
