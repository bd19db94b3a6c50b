/*
 * Holds one feedback entry as plain getters and setters with no checks of its own; addtime stays
 * text, so no date format is enforced here.
 */
package com.melranex.melranex.model;

/** A feedback I wrote, its status and the reply. */
public class YIjianfankui {
    private int id;
    private String content;
    private String addtime;
    /**
     * Kept as the string it was given; no set of allowed values is checked.
     */
    private String zhuangtai;
    /**
     * Null until set, since no default is assigned.
     */
    private String recontent;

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

    public String getZhuangtai() {
        return zhuangtai;
    }

    public void setZhuangtai(String zhuangtai) {
        this.zhuangtai = zhuangtai;
    }

    public String getRecontent() {
        return recontent;
    }

    public void setRecontent(String recontent) {
        this.recontent = recontent;
    }
}
