/*
 * Holds a large and a small image URL; the accessors are named BigImg and SmallImg but read and
 * write largeurl and smallurl.
 */
package com.melranex.melranex.model;

import java.io.Serializable;

public class Image implements Serializable {
    private String largeurl;
    private String smallurl;

    public String getBigImg() {
        return largeurl;
    }

    public void setBigImg(String largeurl) {
        this.largeurl = largeurl;
    }

    public String getSmallImg() {
        return smallurl;
    }

    public void setSmallImg(String smallurl) {
        this.smallurl = smallurl;
    }
}
