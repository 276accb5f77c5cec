/*
 * Lists a student's question states, each with an int code; the codes are spaced, from 0 up to
 * 999.
 */
package com.zero.xbzx.api.chat.model.enums;

public enum StudentStatus {
    发布问题(0),
    选定老师(2),
    沟通中(3),
    收到答案(4),
    已经解决(5),
    超时未确认(7),
    未解决申请退款(10),
    超时解决(16),
    审核完成退款(20),
    审核不通过(21),
    抢答超时(30),
    撤销问题(40),
    完成(999),
    系统定价支付成功(100);
    private int status;

    StudentStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Enum constants are single shared instances, so this changes the code of that constant for
     * every user in the process.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
