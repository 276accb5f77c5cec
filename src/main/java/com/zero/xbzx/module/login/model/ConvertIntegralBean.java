package com.zero.xbzx.module.login.model;

/**
 * A good that points can be exchanged for (payserver/goods/items2), shown in the sign-in screen's
 * list and passed to ConvertActivity.
 */
public class ConvertIntegralBean {
    private String id;
    /**
     * Kind of good; decides how the list row looks.
     */
    private int type;
    private String title;
    private String description;
    private String goodsUrl;
    /**
     * Grade (school stage) the good is meant for; empty for everyone.
     */
    private String grade;
    /**
     * Points one exchange costs.
     */
    private int points;
    /**
     * How many times it has been exchanged, as text.
     */
    private String counts;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }
}
