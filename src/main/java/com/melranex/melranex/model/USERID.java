/*
 * Holds a single int userid that reads 0 until set.
 */
package com.melranex.melranex.model;

public class USERID {
    private int userid;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
