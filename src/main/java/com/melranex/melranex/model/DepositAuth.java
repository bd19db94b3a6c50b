package com.melranex.melranex.model;

import java.io.Serializable;

/** The rental deposit: status 2 once paid, and what it costs. */
public class DepositAuth implements Serializable {
    private int status;
    private float amount;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }
}
