package com.zero.xbzx.api.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry in the thread of a homework correction (RemarksGroup): the teacher's correction or a
 * student's reply, with optional images. A doubt raised on an entry fills reason, description and
 * updateTime.
 */
public class RemarksMessage implements Serializable {
    private String id;
    /**
     * Id of the RemarksGroup (the correction request) the entry belongs to.
     */
    private String groupId;
    private String username;
    private String nickname;
    private String avatar;
    private String message;
    private List<String> imageUrls;
    /**
     * True for a student's reply, false for the teacher's correction.
     */
    private boolean isReply;
    /**
     * Doubt raised on this entry: its reason and description.
     */
    private String reason;
    private String description;
    private long createTime;
    private long updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
