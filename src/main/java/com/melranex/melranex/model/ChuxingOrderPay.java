/*
 * A mutable record of one payment: an int order_id, a subject string and a float amount.
 */
package com.melranex.melranex.model;

/** What a finished trip costs, as the pay screen shows it. */
public class ChuxingOrderPay {
    private int order_id;
    private String subject;
    /**
     * amount is a float, so a value like 12.3 is stored as the nearest float and may need rounding
     * to two places when shown.
     */
    private float amount;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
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
