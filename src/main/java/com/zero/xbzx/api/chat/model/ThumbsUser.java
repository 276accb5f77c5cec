/*
 * Holds one user entry, avatar, nickname, bizId and an int bizType, in mutable fields with
 * unchecked getters and setters; strings stay null and bizType 0 until set.
 */
package com.zero.xbzx.api.chat.model;

public class ThumbsUser {
    private String  avatar;
    private String bizId;
    private int    bizType;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getBizId() {
        return bizId;
    }

    public int getBizType() {
        return bizType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
