/*
 * Numbers the payment ways 1 to 7 and resolves a number back to its constant.
 */
package com.zero.xbzx.api.workcard.model.enums;

public enum PayWay {

    零钱支付(1),
    微信支付(2),
    支付宝支付(3),
    银联支付(4),
    亲属卡支付(5),
    作业卡支付(6),
    苹果支付(7);

    private int value;

    PayWay(int value) {
        this.value = value;
    }

    // 普通方法 得到字典枚举
    public static PayWay getPayway(int status) {
        for (PayWay s : PayWay.values()) {
            if (s.value == status) {
                return s;
            }
        }
        // Unknown numbers, such as 0 or 8, fall back to 零钱支付 rather than null.
        return PayWay.零钱支付;
    }
}
