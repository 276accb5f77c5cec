package com.zero.xbzx.api.money.model;

/**
 * One prize slot of the lucky wheel (payserver/lottery/goodsInfo); the wheel has eight. type picks
 * the icon: 1 experience, 2 days, 3 coupon, 4 beans, 5 discount, 6 make-up card, 7 double sign-in.
 */
public class LotteryGoods {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
