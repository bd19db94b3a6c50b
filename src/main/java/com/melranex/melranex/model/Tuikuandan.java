/*
 * Holds a String sn and a float jine, which reads 0.0 until setJine runs.
 */
package com.melranex.melranex.model;

/** What of an order can be refunded. */
public class Tuikuandan {
    private String sn;
    private float jine;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public float getJine() {
        return jine;
    }

    public void setJine(float jine) {
        this.jine = jine;
    }
}
