/*
 * A mutable record of one ride order. It holds an int id and status, display strings for status,
 * business type, time and the start and end addresses, start and end coordinates as doubles, a
 * duser_id and a nested Driver. OrderListAdapter reads the display strings rather than the numeric
 * status, so a list row shows format_status and biz_type_text exactly as they were set.
 */
package com.melranex.melranex.model;

/** A ride-hailing order: status 0 dispatching, 1-4 under way, 5 to pay, 6 to review, 7-9 done or cancelled. */
public class ChuxingOrder {
    private int id;
    /**
     * status and format_status are set separately, and nothing here keeps the text in step with
     * the number.
     */
    private int status;
    private String format_status;
    private String biz_type_text;
    private String addtime;
    private String saddress;
    private String eaddress;
    /**
     * The s-prefixed coordinates sit beside saddress and the e-prefixed ones beside eaddress. As
     * primitives they read 0.0 when never set.
     */
    private double slat;
    private double slng;
    private double elat;
    private double elng;
    /**
     * duser_id is an int kept apart from driver.getUser_id(), and the class does not check that
     * the two match.
     */
    private int duser_id;
    /**
     * driver is null until setDriver runs, so callers must check it before reading the driver's
     * fields.
     */
    private Driver driver;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFormat_status() {
        return format_status;
    }

    public void setFormat_status(String format_status) {
        this.format_status = format_status;
    }

    public String getBiz_type_text() {
        return biz_type_text;
    }

    public void setBiz_type_text(String biz_type_text) {
        this.biz_type_text = biz_type_text;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getSaddress() {
        return saddress;
    }

    public void setSaddress(String saddress) {
        this.saddress = saddress;
    }

    public String getEaddress() {
        return eaddress;
    }

    public void setEaddress(String eaddress) {
        this.eaddress = eaddress;
    }

    public double getSlat() {
        return slat;
    }

    public void setSlat(double slat) {
        this.slat = slat;
    }

    public double getSlng() {
        return slng;
    }

    public void setSlng(double slng) {
        this.slng = slng;
    }

    public double getElat() {
        return elat;
    }

    public void setElat(double elat) {
        this.elat = elat;
    }

    public double getElng() {
        return elng;
    }

    public void setElng(double elng) {
        this.elng = elng;
    }

    public int getDuser_id() {
        return duser_id;
    }

    public void setDuser_id(int duser_id) {
        this.duser_id = duser_id;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }
}
