/*
 * Holds one student doubt and its reply as plain fields with getters and setters and no logic of
 * its own. An unset reply stays null, and an unset createTime reads as 0.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

/**
 * A doubt the student raised about a homework remark, and the remarking teacher's reply.
 */
public class RemarksDoubts implements Serializable {
    /**
     * Fixed at 1 so that serialized copies still deserialize after compatible field changes;
     * changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String reply;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
