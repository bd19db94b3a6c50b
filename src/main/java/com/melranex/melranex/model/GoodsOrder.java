/*
 * A mutable record of one shop order: an int id and status, sn and amount strings, a status_string
 * label and the nested Goods. Unlike Goods, it does not implement Serializable.
 */
package com.melranex.melranex.model;

/** One of my shop orders: status 0 unpaid, 1 paid, 2 shipped, 3 received, 100 cancelled; status_string says it. */
public class GoodsOrder {
    private int id;
    private String sn;
    /**
     * amount is a string, like the Goods prices, and must be parsed before any arithmetic.
     */
    private String amount;
    private int status;
    /**
     * status_string is set apart from status, so nothing here keeps the label matching the number.
     */
    private String status_string;
    /**
     * goods is null until set.
     */
    private Goods goods;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_string() {
        return status_string;
    }

    public void setStatus_string(String status_string) {
        this.status_string = status_string;
    }

    public Goods getGoods() {
        return goods;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }
}
