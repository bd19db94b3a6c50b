/*
 * Carries the fields of one push notification as strings, with a getter and setter for each of
 * business type, type, data, title and content.
 */
package com.melranex.melranex.model;

/** A push notification the user opened: its business type, type, data, title and text. */
public class AliPushMessage {
    private String bizType;
    /**
     * type starts as "" and setType turns null into "", so getType never returns null and callers
     * can compare it without a null check.
     */
    private String type = "";
    /**
     * data is an opaque string here, and nothing in this class parses it.
     */
    private String data;
    private String title;
    private String content;

    public void setBizTpye(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type == null ? "" : type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
