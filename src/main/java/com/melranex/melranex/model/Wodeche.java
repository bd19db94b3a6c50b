/*
 * Holds one entry with an int id and four Strings: content, addtime, day and time.
 */
package com.melranex.melranex.model;

public class Wodeche {
    private int id;
    private String content;
    private String addtime;
    /**
     * day and time are separate from addtime. Nothing here derives them from it or checks that
     * they agree, so each must be set on its own.
     */
    private String day;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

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
