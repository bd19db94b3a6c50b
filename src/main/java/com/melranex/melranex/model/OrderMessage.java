/*
 * Holds one order message: int id and isread, plus String orderid, sendtime and content. Each is
 * set and read without checks.
 */
package com.melranex.melranex.model;

/** A message about one of my orders; isread 0 until read. */
public class OrderMessage {
    private int id;
    /**
     * orderid is a String here, while NewOrder and Order key their id as an int. Matching the two
     * means converting one side.
     */
    private String orderid;
    /**
     * Any int is accepted. A new instance reads 0, the unread state.
     */
    private int isread;
    private String sendtime;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
