/*
 * Holds a description, a price, a first price, a discount and a linked VipUser, all set and read
 * without checks or defaults.
 */
package com.zero.xbzx.api.pay.model;

/**
 * Desc : VIP商品信息
 */

public class VipInfo {
    private String description;
    private int price;

    /**
     * This int discount is separate from the one VipUser carries, and nothing here keeps the two
     * in step.
     */
    private int discount;

    private VipUser vipUser;

    private int firstPrice;

    public int getFirstPrice() {
        return firstPrice;
    }

    public void setFirstPrice(int firstPrice) {
        this.firstPrice = firstPrice;
    }


    public String getDescription() {
        return description;
    }

    public int getPrice() {
        return price;
    }

    public int getDiscount() {
        return discount;
    }

    public VipUser getVipUser() {
        return vipUser;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setVipUser(VipUser vipUser) {
        this.vipUser = vipUser;
    }
}
