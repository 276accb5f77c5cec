package com.zero.xbzx.api.chat.model.message;

/**
 * 消息体信息
 */
public abstract class Message {

    /**
     * 学习分组的 key
     */
    private int deptId;

    /**
     * 接收消息的成员
     */
    private String toUser;

    public int getDeptId() {
        return deptId;
    }

    public String getToUser() {
        return toUser;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    @Override
    public String toString() {
        return "Message{" +
                "deptId=" + deptId +
                ", toUser='" + toUser + '\'' +
                '}';
    }

    /**
     * 发送的内容
     */
    public abstract Object getContent();

}
