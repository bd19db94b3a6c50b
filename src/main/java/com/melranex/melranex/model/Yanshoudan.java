/*
 * A plain data holder with getters and setters and no validation; addtime is kept as a string, so
 * no date format is enforced.
 */
package com.melranex.melranex.model;

/** An acceptance record of an order. */
public class Yanshoudan {
    private int id;
    private String addtime;
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
