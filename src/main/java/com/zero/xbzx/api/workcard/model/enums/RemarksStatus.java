/*
 * Lists the states of a submitted assignment, each with a string code from "-1" to "99", and
 * resolves a code back to its constant.
 */
package com.zero.xbzx.api.workcard.model.enums;

public enum RemarksStatus {

    无效作业("-1"),
    待支付("0"),
    待批阅("1"),
    批阅中("2"),
    已退款("3"),
    申请退款("4"),
    驳回退款("5"),
    作业疑问("6"),
    提交修正("7"),
    已提交批阅("8"),
    完成("9"),
    超时完成("99");

    private String status;


    RemarksStatus(String status) {
        this.status = status;
    }

    // 普通方法 得到字典枚举
    public static RemarksStatus getRemarksStatus(String status) {
        for (RemarksStatus s : RemarksStatus.values()) {
            if (s.status.equals(status)) {
                return s;
            }
        }
        // Any code not listed, such as "10", or null returns null; matching is exact, so "09" does
        // not find 完成.
        return null;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
