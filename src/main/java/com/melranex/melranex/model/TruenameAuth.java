/*
 * Plain holder for one identity-auth record: an int status, two text fields and four further
 * strings in two pairs, each paired with a _thumb counterpart, all read and written directly.
 */
package com.melranex.melranex.model;

/**
 * Unlike the rental models above, this class does not implement Serializable.
 */
public class TruenameAuth {
    /**
     * Defaults to 0 until set; the class attaches no meaning to any value.
     */
    private int status;
    private String xingming;
    private String  zhengjianhaoma;
    private String    shenfenzheng_1;
    private String    shenfenzheng_2;
    /**
     * Each _thumb field is set separately from its full counterpart, so the two can disagree or
     * one can be null.
     */
    private String shenfenzheng_1_thumb;
    private String shenfenzheng_2_thumb;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getXingming() {
        return xingming;
    }

    public void setXingming(String xingming) {
        this.xingming = xingming;
    }

    public String getZhengjianhaoma() {
        return zhengjianhaoma;
    }

    public void setZhengjianhaoma(String zhengjianhaoma) {
        this.zhengjianhaoma = zhengjianhaoma;
    }

    public String getShenfenzheng_1() {
        return shenfenzheng_1;
    }

    public void setShenfenzheng_1(String shenfenzheng_1) {
        this.shenfenzheng_1 = shenfenzheng_1;
    }

    public String getShenfenzheng_2() {
        return shenfenzheng_2;
    }

    public void setShenfenzheng_2(String shenfenzheng_2) {
        this.shenfenzheng_2 = shenfenzheng_2;
    }

    public String getShenfenzheng_1_thumb() {
        return shenfenzheng_1_thumb;
    }

    public void setShenfenzheng_1_thumb(String shenfenzheng_1_thumb) {
        this.shenfenzheng_1_thumb = shenfenzheng_1_thumb;
    }

    public String getShenfenzheng_2_thumb() {
        return shenfenzheng_2_thumb;
    }

    public void setShenfenzheng_2_thumb(String shenfenzheng_2_thumb) {
        this.shenfenzheng_2_thumb = shenfenzheng_2_thumb;
    }
}
