/*
 * Holds a user id and several float money figures for one account, read and written through plain
 * accessors. No method checks a figure or derives one from another. Whoever sets them must keep
 * any relation among amount, money, freeze_money and the settlement and withdrawal figures.
 */
package com.melranex.melranex.model;

public class UserAccount {
    /**
     * Starts at 0 until setUserid is called.
     */
    private int userid;
    private float amount;
    private float freeze_money;
    private float money;
    private float point;
    /**
     * Stored as given; it is not computed from settlementamount, withdrawedamount or freeze_money.
     */
    private float cancanwithdrawamount;
    private float settlementamount;
    private float withdrawedamount;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public float getFreeze_money() {
        return freeze_money;
    }

    public void setFreeze_money(float freeze_money) {
        this.freeze_money = freeze_money;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getPoint() {
        return point;
    }

    public void setPoint(float point) {
        this.point = point;
    }

    public float getCancanwithdrawamount() {
        return cancanwithdrawamount;
    }

    public void setCancanwithdrawamount(float cancanwithdrawamount) {
        this.cancanwithdrawamount = cancanwithdrawamount;
    }

    public float getSettlementamount() {
        return settlementamount;
    }

    public void setSettlementamount(float settlementamount) {
        this.settlementamount = settlementamount;
    }

    public float getWithdrawedamount() {
        return withdrawedamount;
    }

    public void setWithdrawedamount(float withdrawedamount) {
        this.withdrawedamount = withdrawedamount;
    }
}
