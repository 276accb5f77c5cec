/*
 * Holds one payment record (ids, user, amounts, type, status, way, remarks, payer, balance, time
 * and a new-message flag). It is also its own greenDAO converter, storing the record as JSON
 * through the shared Gson. getTypeMessage maps the numeric type to a notice title for display. The
 * flag has two getters and two setters that all share the single isNewMessage field.
 */
package com.zero.xbzx.api.chat.model.entities;

import com.zero.xbzx.common.okhttp.GsonCreator;

import org.greenrobot.greendao.converter.PropertyConverter;

public class PayOrder implements PropertyConverter<PayOrder, String> {
    /**
     * Boxed Long that can stay null; it is separate from the string id and orderId.
     */
    private Long databaseid;
    private String id;
    private String orderId;
    private int userId;
    private int amount;
    private int type;
    private int status;
    private int givenAmount;
    private int way;
    /**
     * remark and remarks are independent fields with their own accessors and constructor
     * parameters; setting one leaves the other unchanged.
     */
    private String remark;
    private String remarks;
    private String payer;
    private long balance;
    private long createTime;
    private boolean isNewMessage;

    public int getAmount() {
        return amount;
    }

    public long getBalance() {
        return balance;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getDatabaseid() {
        return databaseid;
    }

    public int getGivenAmount() {
        return givenAmount;
    }

    public String getId() {
        return id;
    }

    /**
     * Reads the same field as isNewMessage(), so both getters always agree.
     */
    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayer() {
        return payer;
    }

    public String getRemark() {
        return remark;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * 0提现、1扣款、2支付、3充值、4退款、5收入、6红包
     */
    public String getTypeMessage() {
        // Codes 0 through 6 each return a fixed title; for example, type 3 gives "充值通知". Any other
        // value, such as 7 or -1, falls to default and returns null, so callers must handle null.
        switch (type) {
            case 0:
                return "提现通知";
            case 1:
                return "扣款通知";
            case 2:
                return "支付通知";
            case 3:
                return "充值通知";
            case 4:
                return "退款通知";
            case 5:
                return "收入通知";
            case 6:
                return "红包通知";
            default:
                break;
        }
        return null;
    }

    public int getUserId() {
        return userId;
    }

    public int getWay() {
        return way;
    }

    /**
     * 是否有新消息
     *
     * @return boolean
     */
    public boolean isNewMessage() {
        return isNewMessage;
    }

    public void setAmount(int getAmount) {
        this.amount = getAmount;
    }

    public void setBalance(long getBalance) {
        this.balance = getBalance;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDatabaseid(Long databaseID) {
        this.databaseid = databaseID;
    }

    public void setGivenAmount(int getGivenAmount) {
        this.givenAmount = getGivenAmount;
    }

    public void setId(String getId) {
        this.id = getId;
    }

    /**
     * Both setIsNewMessage and setNewMessage write isNewMessage, so either one changes what both
     * getters return.
     */
    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public void setNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayer(String getPayer) {
        this.payer = getPayer;
    }

    public void setRemark(String getRemark) {
        this.remark = getRemark;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(int getStatus) {
        this.status = getStatus;
    }

    public void setType(int getType) {
        this.type = getType;
    }

    public void setUserId(int getUserId) {
        this.userId = getUserId;
    }

    public void setWay(int getWay) {
        this.way = getWay;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    public String toString() {
        return "PayOrder{databaseid=" + this.databaseid + ", id='" + this.id + '\'' + ", orderId='" + this.orderId + '\'' + ", userId=" + this.userId + ", amount=" + this.amount + ", type=" + this.type + ", status=" + this.status + ", givenAmount=" + this.givenAmount + ", way=" + this.way + ", remark='" + this.remark + '\'' + ", remarks='" + this.remarks + '\'' + ", payer='" + this.payer + '\'' + ", balance=" + this.balance + ", createTime=" + this.createTime + ", isNewMessage=" + this.isNewMessage + '}';
    }

    /**
     * Arguments must follow this order: databaseid, id, orderId, userId, amount, type, status,
     * givenAmount, way, remark, remarks, payer, balance, createTime, isNewMessage. Adjacent int
     * parameters can be swapped without any compile error.
     */
    public PayOrder(Long databaseID, String getId, String orderId, int getUserId, int getAmount, int getType, int getStatus, int getGivenAmount, int getWay, String getRemark, String remarks, String getPayer, long getBalance, long createTime, boolean isNewMessage) {
        this.databaseid = databaseID;
        this.id = getId;
        this.orderId = orderId;
        this.userId = getUserId;
        this.amount = getAmount;
        this.type = getType;
        this.status = getStatus;
        this.givenAmount = getGivenAmount;
        this.way = getWay;
        this.remark = getRemark;
        this.remarks = remarks;
        this.payer = getPayer;
        this.balance = getBalance;
        this.createTime = createTime;
        this.isNewMessage = isNewMessage;
    }

    /**
     * Serializes the argument rather than this, so a null order throws NullPointerException.
     */
    public String convertToDatabaseValue(PayOrder order) {
        return order.toJson();
    }

    /**
     * Returns a new PayOrder; numeric fields missing from the JSON stay 0 and booleans stay false.
     */
    public PayOrder convertToEntityProperty(String json) {
        return GsonCreator.getGson().fromJson(json, PayOrder.class);
    }


    /**
     * Leaves every field at its default, with databaseid null.
     */
    public PayOrder() {
    }
}
