/*
 * A mutable record of one driver, nested in ChuxingOrder. It holds an int user_id and ordercount,
 * a float star, and strings for nickname, avatar, carnumber, chexing and chexingimage.
 */
package com.melranex.melranex.model;

/** The driver of a trip. */
public class Driver {
    /**
     * user_id is an int that ChuxingOrder also carries as duser_id, and nothing here ties the two.
     */
    private int user_id;
    private String nickname;
    private String avatar;
    private String carnumber;
    private String chexing;
    private String chexingimage;
    /**
     * ordercount is an int and star a float, both 0 until set. No range is enforced, so any star
     * value is accepted.
     */
    private int ordercount;
    private float star;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public String getCarnumber() {
        return carnumber;
    }

    public void setCarnumber(String carnumber) {
        this.carnumber = carnumber;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getChexingimage() {
        return chexingimage;
    }

    public void setChexingimage(String chexingimage) {
        this.chexingimage = chexingimage;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }
}
