/*
 * Describes one gift card record, with its card key, price, face value, style, status and three
 * timestamps, and writes itself as JSON through the Gson instance from GsonCreator. The status
 * constants name the three values listed in the status field's doc, so callers can compare against
 * them instead of raw numbers. toString builds a one-line summary by hand.
 */
package com.zero.xbzx.api.pay.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

/**
 * Desc : 礼品卡记录
 */
public class GiftCardRecord implements Serializable {
    /**
     * With these, a status of 0 is not exchanged, 1 is exchanged and 2 is overdue. Any other
     * stored value matches none of them.
     */
    public static final int STATUS_NO_EXCHANGE = 0;//未兑换
    public static final int STATUS_EXCHANGED = 1;//已兑换
    public static final int STATUS_OVERDUE = 2;//已逾期

    /**
     * 随机生成id, 老师出售礼品卡id
     */
    private String id;

    /**
     * 老师用户名
     */
    private String username;

    /**
     * 卡密
     */
    private String cdKey;

    /**
     * 售卖价格
     */
    private int price;

    /**
     * 面值
     */
    private int value;

    /**
     * 随机值
     */
    private int present;

    /**
     * 兑换码类型，1：7折，2：8折，3：9折4：500面值
     */
    private int style;

    /**
     * 兑换码状态 1表示兑换码已经使用，0 表示兑换码未兑换， 2表示兑换码已经逾期
     */
    private int status;

    /**
     * 创建时间
     */
    private long createTime;

    /**
     * 使用时间
     */
    private long usedTime;

    /**
     * 到期时间
     */
    private long expireTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCdKey() {
        return cdKey;
    }

    public void setCdKey(String cdKey) {
        this.cdKey = cdKey;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getPresent() {
        return present;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * createTime, usedTime and expireTime are longs that the class never compares. The overdue
     * state is whatever status holds; it is not computed from expireTime.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(long usedTime) {
        this.usedTime = usedTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * This class carries no Gson annotations, so the shape of the output comes from the field
     * names and from however the shared GsonCreator instance is set up.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        // The listing is hand-written, so a new field shows up here only once it is added to this
        // concatenation.
        return "GiftCardRecord{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", cdKey='" + cdKey + '\'' +
                ", price=" + price +
                ", value=" + value +
                ", style=" + style +
                ", status=" + status +
                ", createTime=" + createTime +
                ", usedTime=" + usedTime +
                ", expireTime=" + expireTime +
                '}';
    }
}
