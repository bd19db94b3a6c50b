/*
 * Holds one quote line for display: an int id and seven Strings, including juli and the amounts
 * time_cost, pejianjine and zongjine. Every amount is text, so nothing here checks that zongjine
 * equals time_cost plus pejianjine. A caller doing arithmetic must parse each amount and handle
 * null.
 */
package com.melranex.melranex.model;

/** A quote with its technician's distance and the cost split into labour and parts. */
public class OrderBaojiadan {
    private int id;
    private String touxiang;
    private String nickname;
    private String address;
    /**
     * juli is kept as received text, and any unit it carries is neither parsed nor checked here.
     */
    private String juli;
    private String time_cost;
    private String pejianjine;
    private String zongjine;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJuli() {
        return juli;
    }

    public void setJuli(String juli) {
        this.juli = juli;
    }

    public String getTime_cost() {
        return time_cost;
    }

    public void setTime_cost(String time_cost) {
        this.time_cost = time_cost;
    }

    public String getPejianjine() {
        return pejianjine;
    }

    public void setPejianjine(String pejianjine) {
        this.pejianjine = pejianjine;
    }

    public String getZongjine() {
        return zongjine;
    }

    public void setZongjine(String zongjine) {
        this.zongjine = zongjine;
    }
}
