/*
 * Lists a teacher's answering states, each with an int code, running from 0 up to 999 with gaps.
 */
package com.zero.xbzx.api.chat.model.enums;

public enum TeacherStatus {
    开始抢答(0),
    提交竞价(1),
    竞价不被选择(3),
    开始答题(4),
    沟通中(5),
    提交答案(6),
    已经解决(7),
    超时未确认(8),
    超时解决(9),
    未解决等待平台审核(10),
    超时未解决(11),
    申诉通过收入(20),
    申诉不通过(21),
    收到系统通知(22),
    放弃解答(30),
    应答超时(40),
    学生撤销问题(50),
    完成(999);

    private int status;

    TeacherStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Changes the code on the shared constant itself, so every later getStatus on it anywhere sees
     * the new value.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
