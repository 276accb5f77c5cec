/*
 * Lists order kinds, each tied to an int code. The codes jump between groups (13 to 20, 25 to 30,
 * 30 to 40), and getOrderType maps a code back to its constant.
 */
package com.zero.xbzx.api.chat.model.enums;

public enum OrderType {
    提现(0),
    扣款(1),
    支付(2),
    充值(3),
    退款(4),
    收入(5),
    星星支付(6),
    星星充值(7),
    星星提现(8),
    星星收入(9),
    充值退款(10),
    VIP(11),
    选师卡(12),
    礼卡(13),
    全科卡(20),
    单科卡(21),
    提问次卡(22),
    星星月卡(23),
    红星(24),
    蓝星(25),
    课程(30),
    突围报名(40);

    private int value;

    OrderType(int value) {
        this.value = value;
    }

    /**
     * Any code with no constant, such as 14, returns 提现, the code-0 constant, so the result is
     * never null.
     */
    public static OrderType getOrderType(int value) {
        for (OrderType orderType : OrderType.values()) {
            if (orderType.value == value)
                return orderType;
        }
        return 提现;
    }

    public int getValue() {
        return value;
    }
}
