/*
 * Mutable holder of one stored push message. It has a full-argument constructor, a no-argument one
 * and a getter and setter for each field, and it does no checking or conversion of its own.
 */
package com.zero.xbzx.common.push.data.entity;

/**
 * One received push message as stored in the local database: its id, the push action and topic it
 * came with, the payload text and when it arrived.
 */
public class PushMessageInfo {

    /**
     * Boxed, so it can be null, which is what the no-argument constructor leaves it as.
     */
    private Long id;
    /**
     * A text identifier kept apart from the numeric id above; this class does not link the two.
     */
    private String messageId;
    private String action;
    private String topic;
    private String content;
    /**
     * False unless set; read through getIsNewMessage, not a method named isNewMessage.
     */
    private boolean isNewMessage;
    /**
     * Left 0 by the no-argument constructor; this class sets no unit or clock for it.
     */
    private long createTime;

    public PushMessageInfo(Long id, String messageId, String action, String topic, String content,
                           boolean isNewMessage, long createTime) {
        this.id = id;
        this.messageId = messageId;
        this.action = action;
        this.topic = topic;
        this.content = content;
        this.isNewMessage = isNewMessage;
        this.createTime = createTime;
    }

    /**
     * Leaves every field at its default: null for references, false for the flag and 0 for the
     * time.
     */
    public PushMessageInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Named with the field's own "is" prefix, so the getter is getIsNewMessage rather than
     * isNewMessage.
     */
    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
