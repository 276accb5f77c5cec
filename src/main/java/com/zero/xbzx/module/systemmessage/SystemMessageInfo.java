/*
 * Holds a summary of system messages: the unread count, the latest message's text and its time.
 * All three are set through setters, but only the time has a getter; the count and text are read
 * only through `toString`.
 */
package com.zero.xbzx.module.systemmessage;

public class SystemMessageInfo {

    // 系统未读消息的条数
    private int newMessageCount;
    // 系统最新的一条消息的文字提示
    private String latestMessageInfo;
    // 最新消息时间
    private long latestMessageTime;

    public long getLatestMessageTime() {
        return latestMessageTime;
    }

    public void setLatestMessageInfo(String latestMessageInfo) {
        this.latestMessageInfo = latestMessageInfo;
    }

    public void setLatestMessageTime(long latestMessageTime) {
        this.latestMessageTime = latestMessageTime;
    }

    public void setNewMessageCount(int newMessageCount) {
        this.newMessageCount = newMessageCount;
    }

    /**
     * Prints all three fields, with the message text in single quotes; a null text prints as null.
     */
    @Override
    public String toString() {
        return "SystemMessageInfo{" +
                "newMessageCount=" + newMessageCount +
                ", latestMessageInfo='" + latestMessageInfo + '\'' +
                ", latestMessageTime=" + latestMessageTime +
                '}';
    }
}
