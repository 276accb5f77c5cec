/*
 * Lists bill kinds, each tied to an int code from 0 to 3, and maps a code back to its constant.
 */
package com.zero.xbzx.api.chat.model.enums;

public enum BillType {
    学豆充值(0),
    vip(1),
    选师卡(2),
    礼卡(3);

    private int value;

    BillType(int value) {
        this.value = value;
    }

    /**
     * Scans all constants linearly. An unknown code such as 7 returns 学豆充值, not null, so callers
     * can't tell it apart from code 0.
     */
    public static BillType getOrderType(int value) {
        for (BillType type : BillType.values()) {
            if (type.value == value)
                return type;
        }
        return 学豆充值;
    }

    public int getValue() {
        return value;
    }
}
