package com.melranex.melranex.receiver.json;

/** A custom push message: what it is about (key "orderid", "message" or "news"), its value and title. */
public class PushJson {
    private String key;
    private String value;
    private String title;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
