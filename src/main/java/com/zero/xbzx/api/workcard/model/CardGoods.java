/*
 * Holds the goods endpoint's answer: the subjects a homework card can be redeemed for, plus two
 * price pairs, a selling and an original price for regular buyers and another pair for VIP buyers.
 */
package com.zero.xbzx.api.workcard.model;

import java.io.Serializable;
import java.util.List;

public class CardGoods implements Serializable {
    /**
     * Plain strings; nothing here checks them against the Subject codes. The list is null when
     * never set.
     */
    private List<String> subjects;  //作业卡可兑换的学科
    /**
     * Prices are whole ints with no unit stated here. Each selling price pairs with an original
     * one, and the discount is their difference: orgOnePrice 30 and onePrice 20 give 10.
     */
    private int onePrice;       //销售价格
    private int orgOnePrice;    //原始价格
    /**
     * The VIP pair follows the same rule as the regular pair, with vipPrice compared to
     * orgVipPrice.
     */
    private int vipPrice;       //vip销售价格
    private int orgVipPrice;    //vip原始价格

    public int getOnePrice() {
        return onePrice;
    }

    public int getOrgOnePrice() {
        return orgOnePrice;
    }

    public int getOrgVipPrice() {
        return orgVipPrice;
    }

    public List<String> getSubjects() {
        return subjects;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setOnePrice(int onePrice) {
        this.onePrice = onePrice;
    }

    public void setOrgOnePrice(int orgOnePrice) {
        this.orgOnePrice = orgOnePrice;
    }

    public void setOrgVipPrice(int orgVipPrice) {
        this.orgVipPrice = orgVipPrice;
    }

    public void setSubjects(List<String> subjects) {
        this.subjects = subjects;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "CardGoods{" +
                "subjects=" + subjects +
                ", onePrice=" + onePrice +
                ", orgOnePrice=" + orgOnePrice +
                ", vipPrice=" + vipPrice +
                ", orgVipPrice=" + orgVipPrice +
                '}';
    }
}
