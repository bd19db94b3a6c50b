/*
 * Holds one ranking row with NewOrder's fields plus addtime. It is declared separately with no
 * shared base type, so moving data between the two means copying field by field. Counts and status
 * are ints that read 0 until set, and the text fields read null.
 */
package com.melranex.melranex.model;

/** A published car-care order in the ranking (NewOrder's status scheme). */
public class Paihang {
    private int id;
    private String chexing;
    private String addtime;
    private String beizhu;
    /**
     * comment_num and baojia_num are stored, not counted. Whatever was last set is what the
     * getters return.
     */
    private int comment_num;
    private int baojia_num;
    private String gongzhong;
    private String thumb;
    /**
     * status reads 0 when never set, and 0 in NewOrder's scheme means awaiting quotes. An unfilled
     * row therefore looks like an open order.
     */
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChexing() {
        return chexing;
    }

    public void setChexing(String chexing) {
        this.chexing = chexing;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getBaojia_num() {
        return baojia_num;
    }

    public void setBaojia_num(int baojia_num) {
        this.baojia_num = baojia_num;
    }

    public String getGongzhong() {
        return gongzhong;
    }

    public void setGongzhong(String gongzhong) {
        this.gongzhong = gongzhong;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
