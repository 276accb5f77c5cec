/*
 * Gson fills the six fields from the server's order reply. Through the SerializedName alternates,
 * it accepts either the camelCase key or the all-lower-case key. The getters then supply the
 * values for a PayReq. sign has no annotation, so it is read only from the key sign.
 */
package com.zero.xbzx.api.pay.model;

import com.google.gson.annotations.SerializedName;

/**
 * Desc : 微信支付下单结果，即调起微信支付（PayReq）所需的签名参数。字段名也接受微信统一下单接口的全小写写法
 */
public class WXPayResult {
    /**
     * 微信开放平台应用id
     */
    @SerializedName(value = "appId", alternate = {"appid"})
    private String appId;

    /**
     * 商户号
     */
    @SerializedName(value = "partnerId", alternate = {"partnerid"})
    private String partnerId;

    /**
     * 预支付交易会话id
     */
    @SerializedName(value = "prepayId", alternate = {"prepayid"})
    private String prepayId;

    /**
     * 随机字符串
     */
    @SerializedName(value = "nonceStr", alternate = {"noncestr"})
    private String nonceStr;

    /**
     * 时间戳（秒）
     */
    @SerializedName(value = "timeStamp", alternate = {"timestamp"})
    private String timeStamp;

    /**
     * 签名
     */
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    /**
     * Kept as a String, so it is passed on exactly as received, with no number conversion.
     */
    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Leaves out nonceStr and sign, so logging the object does not print the signature inputs.
     */
    @Override
    public String toString() {
        return "WXPayResult{appId='" + appId + "', partnerId='" + partnerId + "', prepayId='"
                + prepayId + "', timeStamp='" + timeStamp + "'}";
    }
}
