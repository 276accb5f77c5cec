/*
 * Lists payment methods by int type code and maps a code back to a constant, folding two legacy
 * codes into their current ones.
 */
package com.zero.xbzx.api.chat.model.enums;

public enum PayWay {
    学豆(1),
    微信(2),
    支付宝(3),
    亲属卡(5),
    提问次卡老(6),
    体验卡支付老(7),
    微信代付(8),
    苹果支付(9),
    学霸助力卡兑换(10),
    活动(20),
    体验卡支付(21),
    提问次卡(22),
    星星月卡(23),
    红星(24),
    蓝星(25),
    免费提问(99);
    private int type;

    PayWay(int type) {
        this.type = type;
    }

    /**
     * Code 7 gives 体验卡支付 and code 6 gives 提问次卡, so getPayWay(7).getType() is 21, not 7. Any code
     * with no constant, such as 4, falls back to 学豆.
     */
    public static PayWay getPayWay(int payType){
        for (PayWay payWay : PayWay.values()) {
            if (payWay.type == payType){
                if (payWay == 体验卡支付老){
                    return 体验卡支付;
                } else if (payWay == 提问次卡老){
                    return 提问次卡;
                }else{
                    return payWay;
                }
            }
        }
        return 学豆;
    }

    public int getType() {
        return type;
    }
}
