package com.zero.xbzx.api.chat.model.message;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.util.List;

/**
 * 消息送达状态回执
 */
public class ReplyMessage {

    /**
     * 学习分组ID
     */
    private String groupId;

    /**
     * 发送方的用户名
     */
    private String sender;

    /**
     * 接收用户的用户名
     */
    private String recevier;

    /**
     * 消息版本
     */
    private int version;

    /**
     * 单个消息ID
     */
    private String messageId;

    /**
     * 批量消息ID
     */
    private List<String> messageIds;

    public String getGroupId() {
        return groupId;
    }

    public String getMessageId() {
        return messageId;
    }

    public List<String> getMessageIds() {
        return messageIds;
    }

    public String getRecevier() {
        return recevier;
    }

    public String getSender() {
        return sender;
    }

    public int getVersion() {
        return version;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageIds(List<String> messageIds) {
        this.messageIds = messageIds;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "ReplyMessage{" +
                "groupId='" + groupId + '\'' +
                ", sender='" + sender + '\'' +
                ", recevier='" + recevier + '\'' +
                ", version=" + version +
                ", messageId='" + messageId + '\'' +
                ", messageIds=" + messageIds +
                '}';
    }
}
