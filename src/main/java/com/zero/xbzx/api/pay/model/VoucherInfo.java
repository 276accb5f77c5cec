/*
 * Describes one voucher, which Gson parses with userName read from the key "username", and turns
 * its numeric way and type codes into display labels. getVoucherWay and getTypeName read only
 * those two fields, so they give a label even when nothing else is set. Every field is a String or
 * a primitive, so instances can go through Java serialization.
 */
package com.zero.xbzx.api.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VoucherInfo implements Serializable {
    private String id;
    private int amount;
    private String code;
    private long createTime;
    private long expireTime;
    /**
     * day is a String while createTime and expireTime are longs, and the class never derives one
     * from another.
     */
    private String day;
    private int way;
    private int type;
    private String description;

    @SerializedName("username")
    private String userName;

    private int available;

    private int count;

    /**
     * Starts false and changes only through setCheck or a "check" key in the parsed JSON.
     */
    private boolean check;

    private String value;


    public String getId() {
        return id;
    }

    public int getAmount() {
        return amount;
    }

    public String getCode() {
        return code;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getDay() {
        return day;
    }

    public int getWay() {
        return way;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String getUserName() {
        return userName;
    }

    public int getAvailable() {
        return available;
    }

    public int getCount() {
        return count;
    }

    public String getValue() {
        return value;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Maps way to a fixed label: 1 is obtained by invitation code, 2 by exchange code, 3 by
     * sharing. Any other value, including 0 when way was never set, returns the empty string,
     * never null.
     */
    public String getVoucherWay() {
        String desc = "";
        switch (way) {
            case 1:
                desc = "邀请码获取";
                break;
            case 2:
                desc = "兑换码获取";
                break;
            case 3:
                desc = "分享获取";
                break;

            default:
                break;
        }
        return desc;
    }

    /**
     * Starts from the generic voucher label and replaces it for type 1 (recharge voucher) and type
     * 2 (question voucher). For example, type 0 or 7 keeps the generic label, so the result is
     * never empty.
     */
    public String getTypeName() {
        String name = "代金券";
        switch (type) {
            case 1:
                name = "充值代金券";
                break;
            case 2:
                name = "提问代金券";
                break;
            default:
                break;
        }
        return name;
    }

    @Override
    public String toString() {
        // Fields are listed by hand, so one left out of this concatenation will not appear in log
        // output.
        return "VoucherInfo{" +
                "id='" + id + '\'' +
                ", amount=" + amount +
                ", code='" + code + '\'' +
                ", createTime=" + createTime +
                ", expireTime=" + expireTime +
                ", day='" + day + '\'' +
                ", way=" + way +
                ", type=" + type +
                ", description='" + description + '\'' +
                ", userName='" + userName + '\'' +
                ", available=" + available +
                ", count=" + count +
                ", check=" + check +
                '}';
    }
}
