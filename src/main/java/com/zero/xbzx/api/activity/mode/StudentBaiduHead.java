/*
 * Holds an avatar URL and two double values, random1 and random2, with plain accessors and no
 * logic.
 */
package com.zero.xbzx.api.activity.mode;

public class StudentBaiduHead {
    private  String avatar; //用户头像的url
    /**
     * Both doubles default to 0.0 until they are set.
     */
    private double random1;
    private double random2;

    public String getAvatar() {
        return avatar;
    }

    public double getRandom1() {
        return random1;
    }

    public double getRandom2() {
        return random2;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setRandom1(double random1) {
        this.random1 = random1;
    }

    public void setRandom2(double random2) {
        this.random2 = random2;
    }
}
