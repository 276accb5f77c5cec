/*
 * Holds one gift card offer: its order id, price, face value, card style and two texts. It is
 * Serializable, so the whole object can travel in an Intent extra. No serialVersionUID is
 * declared, so the JVM derives one from the class shape.
 */
package com.zero.xbzx.api.pay.model;

import java.io.Serializable;

/**
 * Desc : 礼物卡商品（学霸助力卡），由 GoodsInfo.giftGoods 列出，详情页通过 Intent 传递
 */
public class GiftGoods implements Serializable {
    /**
     * 商品id，下单时作为 RechargeDialog 的订单id
     */
    private int id;

    /**
     * 卡名称
     */
    private String title;

    /**
     * 售卖价格（分）
     */
    private long price;

    /**
     * 面值（学豆，分）
     */
    private long value;

    /**
     * 卡面样式，按 style % 8 选图
     */
    private int style;

    /**
     * 有效期说明
     */
    private String expireTime;

    /**
     * 祝福语
     */
    private String wishes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Example: 990 is 9.90 yuan.
     */
    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Example: style 10 gives 10 % 8 = 2, the third picture. Java's % keeps the sign, so only
     * values of 0 or more give 0 to 7.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getWishes() {
        return wishes;
    }

    public void setWishes(String wishes) {
        this.wishes = wishes;
    }
}
