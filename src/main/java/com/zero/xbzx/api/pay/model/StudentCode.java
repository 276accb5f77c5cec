/*
 * Holds a code entry: a username, the code, an amount, an inviter name and a creation time. It has
 * plain accessors and a one-line toString.
 */
package com.zero.xbzx.api.pay.model;

public class StudentCode {

    private String username;
    private String code;
    private int amount;
    private String inviter;
    /**
     * A long, wide enough for epoch milliseconds; nothing in this class formats or checks it.
     */
    private long createTime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getInviter() {
        return inviter;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        // Strings are quoted, so a null username or inviter prints as 'null' with quotes, while
        // amount and createTime print bare.
        return "StudentCode{" +
                "username='" + username + '\'' +
                ", code='" + code + '\'' +
                ", amount=" + amount +
                ", inviter='" + inviter + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
