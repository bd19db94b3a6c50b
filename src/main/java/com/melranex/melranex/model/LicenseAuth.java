/*
 * Holds an int status, a jiashizheng_no string, two jiashizheng image strings and a thumb string
 * for each, all read and written through plain accessors with no checks.
 */
package com.melranex.melranex.model;

public class LicenseAuth {
    /**
     * status starts at 0; this class gives no meaning to any of its values.
     */
    private int status;
    private String jiashizheng_no;
    private String jiashizheng_1;
    private String jiashizheng_2;
    /**
     * Each thumb field is set apart from its matching full field, so setJiashizheng_1 does not
     * update jiashizheng_1_thumb.
     */
    private String jiashizheng_1_thumb;
    private String jiashizheng_2_thumb;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getJiashizheng_no() {
        return jiashizheng_no;
    }

    public void setJiashizheng_no(String jiashizheng_no) {
        this.jiashizheng_no = jiashizheng_no;
    }

    public String getJiashizheng_1() {
        return jiashizheng_1;
    }

    public void setJiashizheng_1(String jiashizheng_1) {
        this.jiashizheng_1 = jiashizheng_1;
    }

    public String getJiashizheng_2() {
        return jiashizheng_2;
    }

    public void setJiashizheng_2(String jiashizheng_2) {
        this.jiashizheng_2 = jiashizheng_2;
    }

    public String getJiashizheng_1_thumb() {
        return jiashizheng_1_thumb;
    }

    public void setJiashizheng_1_thumb(String jiashizheng_1_thumb) {
        this.jiashizheng_1_thumb = jiashizheng_1_thumb;
    }

    public String getJiashizheng_2_thumb() {
        return jiashizheng_2_thumb;
    }

    public void setJiashizheng_2_thumb(String jiashizheng_2_thumb) {
        this.jiashizheng_2_thumb = jiashizheng_2_thumb;
    }

}
