/*
 * Holds one entry of the points history as plain fields behind getters and setters, with no logic
 * of its own; the amount stays unsigned and only the type tells a gain from a deduction.
 */
package com.zero.xbzx.module.login.model;

/**
 * Discription: 积分明细的一条记录（payserver/sign/records）
 */
public class StudentIntegralListInfo {

    /**
     * 1 表示获得积分，其他表示扣除（兑换商品等）
     */
    private int type;

    /**
     * 积分数量，总是非负
     */
    private int value;

    /**
     * 说明，如“每日签到”“兑换商品”
     */
    private String description;

    /**
     * 时间戳（毫秒）
     */
    private long createTime;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Never signed, so a screen showing a minus for deductions must add it itself when getType is
     * not 1.
     */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
