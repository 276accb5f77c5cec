/*
 * Holds one teacher-pick card pack offer: order id, price, card count, style and subtitle, all
 * with plain accessors. The price is an int, and the class is not Serializable.
 */
package com.zero.xbzx.api.pay.model;

/**
 * Desc : 选师卡商品，由 GoodsInfo.teacherGoodsList 列出
 */
public class TeacherGoods {
    /**
     * 商品id，下单时作为 RechargeDialog 的订单id
     */
    private int id;

    /**
     * 售卖价格（分）
     */
    private int price;

    /**
     * 卡的张数
     */
    private int count;

    /**
     * 卡面样式，奇数用左侧背景
     */
    private int style;

    /**
     * 副标题
     */
    private String subtitle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Example: 1990 is 19.90 yuan.
     */
    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Example: style 3 gives 3 % 2 = 1, so it uses the left background; style 4 gives 0.
     */
    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
