/*
 * Bundles one VipInfo, one TeacherGoods, a list of TeacherGoods and a list of GiftGoods into a
 * single object with plain getters and setters.
 */
package com.zero.xbzx.api.pay.model;

import java.util.List;

/**
 * Desc : 等级商品映射
 */
public class GoodsInfo {
    /**
     * 会员信息
     */
    private VipInfo vipInfo;

    /**
     * 小鑫星信息
     */
    private TeacherGoods teacherGoods;

    /**
     * 小鑫星信息
     */
    private List<TeacherGoods> teacherGoodsList;

    /**
     * 礼物信息
     */
    private List<GiftGoods> giftGoods;

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public TeacherGoods getTeacherGoods() {
        return teacherGoods;
    }

    /**
     * The single TeacherGoods and this list are separate fields. Setting one leaves the other
     * untouched, and either is null if never set.
     */
    public List<TeacherGoods> getTeacherGoodsList() {
        return teacherGoodsList;
    }

    public List<GiftGoods> getGiftGoods() {
        return giftGoods;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public void setTeacherGoods(TeacherGoods teacherGoods) {
        this.teacherGoods = teacherGoods;
    }

    public void setTeacherGoodsList(List<TeacherGoods> teacherGoodsList) {
        this.teacherGoodsList = teacherGoodsList;
    }

    public void setGiftGoods(List<GiftGoods> giftGoods) {
        this.giftGoods = giftGoods;
    }
}
