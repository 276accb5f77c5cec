package com.zero.xbzx.api.pay.model;

/**
 * None of these fields is annotated, so each field name must equal its key under any name-based
 * mapping. income, lockIncome and withdraw are ints, while updateTime is a long.
 */
public class DistriAccount {

    private int id;
    private int income;
    private int lockIncome;
    private String month;
    private long updateTime;
    private int withdraw;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIncome() {
        return income;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public int getLockIncome() {
        return lockIncome;
    }

    public void setLockIncome(int lockIncome) {
        this.lockIncome = lockIncome;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(int withdraw) {
        this.withdraw = withdraw;
    }
}
