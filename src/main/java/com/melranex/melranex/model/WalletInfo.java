/*
 * Holds one ledger entry: int id, addtime and beizhu as Strings, and a float money.
 */
package com.melranex.melranex.model;

/** One entry of my account ledger. */
public class WalletInfo {
    private int id;
    private String addtime;
    /**
     * money accepts negative values as readily as positive ones, and it reads 0.0 until set.
     */
    private float money;
    private String beizhu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getBeizhu() {
        return beizhu;
    }

    public void setBeizhu(String beizhu) {
        this.beizhu = beizhu;
    }
}
