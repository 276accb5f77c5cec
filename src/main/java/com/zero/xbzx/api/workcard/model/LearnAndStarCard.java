/*
 * Pairs two LearnCard records, per and star, with a current price, as the cardVo endpoint returns
 * them for one subject.
 */
package com.zero.xbzx.api.workcard.model;

public class LearnAndStarCard {
    private LearnCard per;
    private LearnCard star;
    /**
     * Held as a long, unlike the int prices in CardGoods; no unit is stated.
     */
    private long price;//现价

    public LearnCard getPer() {
        return per;
    }

    public long getPrice() {
        return price;
    }

    public LearnCard getStar() {
        return star;
    }

    public void setPer(LearnCard per) {
        this.per = per;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setStar(LearnCard star) {
        this.star = star;
    }
}
