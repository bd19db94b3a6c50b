/*
 * Holds one payment request: orderid, type and subject as Strings plus a float amount, all through
 * plain accessors.
 */
package com.melranex.melranex.model;

/** What to pay for an order: the deposit, the balance or the whole. */
public class OrderPay {
    private String orderid;
    private String type;
    private String subject;
    /**
     * amount reads 0.0 until setAmount runs. type is free text, and nothing ties it to the three
     * cases named on the class comment.
     */
    private float amount;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
