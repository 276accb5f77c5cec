/*
 * Describes one card offer: id, grade, limit, day count, sign, activity, price and original price,
 * type and star count, plus two check flags. Values pass through the accessors unchanged, and
 * toString prints all twelve fields on one line.
 */
package com.zero.xbzx.api.pay.model;

public class PerCard {

    private String id;
    private String grade;
    private int limit;
    private int day;
    private int sign;
    private String activity;
    /**
     * vipPrice and orgVipPrice are separate ints, and the class never compares or derives one from
     * the other.
     */
    private int vipPrice;
    private int orgVipPrice;
    private boolean vipMarkCheck;
    /**
     * Gson maps this field under the capitalized key "Check", while its accessors are named
     * isCheck and setCheck.
     */
    private boolean Check;
    private int type;//5VIP   4 VIP月卡  3VIP季卡
    private int star;//小鑫星


    /**
     * vipMarkCheck and Check are independent booleans, both false until set.
     */
    public boolean isVipMarkCheck() {
        return vipMarkCheck;
    }

    public void setVipMarkCheck(boolean vipMarkCheck) {
        this.vipMarkCheck = vipMarkCheck;
    }

    public boolean isCheck() {
        return Check;
    }

    public void setCheck(boolean check) {
        // Assigns the field Check from the parameter check. The two names differ only in case, so
        // no this. prefix is needed.
        Check = check;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getSign() {
        return sign;
    }

    public void setSign(int sign) {
        this.sign = sign;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public int getVipPrice() {
        return vipPrice;
    }

    public void setVipPrice(int vipPrice) {
        this.vipPrice = vipPrice;
    }

    public int getOrgVipPrice() {
        return orgVipPrice;
    }

    public void setOrgVipPrice(int orgVipPrice) {
        this.orgVipPrice = orgVipPrice;
    }

    @Override
    public String toString() {
        return "PerCard{" +
                "id='" + id + '\'' +
                ", grade='" + grade + '\'' +
                ", limit=" + limit +
                ", day=" + day +
                ", sign=" + sign +
                ", activity='" + activity + '\'' +
                ", vipPrice=" + vipPrice +
                ", orgVipPrice=" + orgVipPrice +
                ", vipMarkCheck=" + vipMarkCheck +
                ", Check=" + Check +
                ", type=" + type +
                ", star=" + star +
                '}';
    }
}
