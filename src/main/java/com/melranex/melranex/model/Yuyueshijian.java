package com.melranex.melranex.model;

import java.io.Serializable;

/** A bookable arrival time: the date (yyyy-MM-dd) and the time (HH:mm). */
public class Yuyueshijian implements Serializable {
    private String day;
    private String time;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
