/*
 * Describes one socket message and its delivery attempts: event type, JSON body, unique id,
 * creation time and send count. The six-argument constructor sets every field at once, the empty
 * one leaves them at defaults for setters, and toJson renders the whole object, id included,
 * through the shared Gson from GsonCreator.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

public class UnSendMessageInfo {
    /**
     * Boxed Long, so it can be null, unlike the primitive createTime and sendCount, which default
     * to 0.
     */
    private Long id;
    /**消息创建时间*/
    private long createTime;
    /**消息唯一id*/
    private String messageId;
    /**socket消息类型*/
    private String socketEvent;
    /**消息内容，json字符串*/
    private String message;
    /**消息发送次数*/
    private int sendCount;

    public UnSendMessageInfo(Long id, long createTime,
                             String messageId, String socketEvent, String message, int sendCount) {
        this.id = id;
        this.createTime = createTime;
        this.messageId = messageId;
        this.socketEvent = socketEvent;
        this.message = message;
        this.sendCount = sendCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getSendCount() {
        return sendCount;
    }

    public String getSocketEvent() {
        return socketEvent;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setSocketEvent(String socketEvent) {
        this.socketEvent = socketEvent;
    }

    public String toJson(){
        // Whether null fields appear in the output depends on how that shared Gson instance is
        // configured.
        return GsonCreator.getGson().toJson(this);
    }

    public UnSendMessageInfo() {
    }
}
