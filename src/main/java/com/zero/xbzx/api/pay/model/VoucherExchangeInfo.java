/*
 * Describes one voucher exchange entry, with id, amount, code, creation time, username and
 * exchange state, and serializes itself with the shared Gson from GsonCreator.
 */
package com.zero.xbzx.api.pay.model;

import com.google.gson.annotations.SerializedName;
import com.zero.xbzx.common.okhttp.GsonCreator;

public class VoucherExchangeInfo {
    private String id;
    private int amount;
    private String code;

    private long createTime;

    /**
     * The JSON keys "username" and "exchange" map to userName and exchangeState. The Java names
     * appear only in code and in toString.
     */
    @SerializedName("username")
    private String userName;

    @SerializedName("exchange")
    private int exchangeState;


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

    public String getUserName() {
        return userName;
    }

    /**
     * Its values carry no meaning inside this class, and it stays 0 when the "exchange" key is
     * missing.
     */
    public int getExchangeState() {
        return exchangeState;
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

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setExchangeState(int exchangeState) {
        this.exchangeState = exchangeState;
    }

    /**
     * Because of the annotations, output uses "username" and "exchange", the same keys Gson reads,
     * so the JSON parses back into this class.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "VoucherExchangeInfo{" +
                "id='" + id + '\'' +
                ", amount=" + amount +
                ", code='" + code + '\'' +
                ", createTime=" + createTime +
                ", userName='" + userName + '\'' +
                ", exchangeState=" + exchangeState +
                '}';
    }
}
