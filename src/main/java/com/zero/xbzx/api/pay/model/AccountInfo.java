/*
 * Carries a user's account record, read from and written to JSON by Gson. Several fields travel
 * under short JSON keys that @SerializedName gives instead of their Java names. Every field is a
 * String or a primitive, so a whole instance can also go through Java serialization. The accessors
 * copy values in and out with no checks, and toString builds a one-line dump of most fields.
 */
package com.zero.xbzx.api.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccountInfo implements Serializable {
    private String id;

    /**
     * Gson reads and writes this field under the key "username". Renaming the Java field leaves
     * the wire format as it is, but editing the annotation changes it.
     */
    @SerializedName("username")
    private String userName;

    private int amount;

    private String password;

    private int version;

    /**
     * Kept as text rather than as epoch millis like the timestamps in other models here, so it is
     * passed on as received, without parsing.
     */
    private String createTime;

    /**
     * The JSON key, the Java name and the type are set apart here: "kusername" fills
     * parentUserName.
     */
    @SerializedName("kusername")
    private String parentUserName;

    /**
     * "kamount" lands in a double, so fractional values survive, unlike the int amount fields.
     */
    @SerializedName("kamount")
    private double parentCardAmount;

    /**
     * Held as an int, not a boolean, so a JSON true or false under "dredge" will not parse into
     * it. Only numbers fit.
     */
    @SerializedName("dredge")
    private int isOpenParentCard;

    /**
     * Same int-flag pattern under "autorenew". The is-prefixed getter and setter keep the Java
     * name, so only the JSON key differs.
     */
    @SerializedName("autorenew")
    private int isAutoAmount;

    @SerializedName("autoamount")
    private int autoAmount;

    private int gamount;

    /**
     * expireTime is a String while expireDay is an int, and the class never derives one from the
     * other.
     */
    private String expireTime;

    private int expireDay;

    //是否开启小贝支付
    private boolean closePay;

    //月卡获得小鑫星
    private int sstar;

    //季卡获得小鑫星
    private int gstar;

    /**
     * Gson fills closePay from the key "closePay". When that key is absent it stays false, the
     * Java default, because the field has no initializer.
     */
    public boolean isClosePay() {
        return closePay;
    }

    public void setClosePay(boolean closePay) {
        this.closePay = closePay;
    }

    public int getAutoAmount() {
        return autoAmount;
    }

    public String getParentUserName() {
        return parentUserName;
    }

    public double getParentCardAmount() {
        return parentCardAmount;
    }

    public int getExpireDay() {
        return expireDay;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public void setAutoAmount(int autoAmount) {
        this.autoAmount = autoAmount;
    }


    public int getIsOpenParentCard() {
        return isOpenParentCard;
    }

    public void setIsOpenParentCard(int isOpenParentCard) {
        this.isOpenParentCard = isOpenParentCard;
    }

    public int getIsAutoAmount() {
        return isAutoAmount;
    }

    public void setIsAutoAmount(int isAutoAmount) {
        this.isAutoAmount = isAutoAmount;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public void setParentCardAmount(double parentCardAmount) {
        this.parentCardAmount = parentCardAmount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getGamount() {
        return gamount;
    }

    public void setGamount(int gamount) {
        this.gamount = gamount;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public int getSstar() {
        return sstar;
    }

    public void setSstar(int sstar) {
        this.sstar = sstar;
    }

    public int getGstar() {
        return gstar;
    }

    public void setGstar(int gstar) {
        this.gstar = gstar;
    }

    @Override
    public String toString() {
        // Single-quotes the string fields, so a null one prints as 'null' with the quotes around
        // it.
        return "AccountInfo{" +
                "id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", amount=" + amount +
                ", password='" + password + '\'' +
                ", version=" + version +
                ", createTime='" + createTime + '\'' +
                ", parentUserName='" + parentUserName + '\'' +
                ", parentCardAmount=" + parentCardAmount +
                ", isOpenParentCard=" + isOpenParentCard +
                ", isAutoAmount=" + isAutoAmount +
                ", autoAmount=" + autoAmount +
                ", gamount=" + gamount +
                ", expireTime='" + expireTime + '\'' +
                ", expireDay=" + expireDay +
                '}';
    }
}
