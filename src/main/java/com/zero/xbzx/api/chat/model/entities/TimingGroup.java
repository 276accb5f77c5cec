package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * One member's row in a group's timed-study task: who, how far they got and their likes.
 * status: -1 did not join, 0 not completed, 1 in progress, 2 completed.
 */
public class TimingGroup implements Serializable {
    private String avatar;
    private String nickname;
    private int status;
    /**
     * Seconds studied.
     */
    private long duration;
    /**
     * Number of likes received.
     */
    private int favour;
    /**
     * Whether the current user liked this row.
     */
    private boolean isFavour;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFavour() {
        return favour;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public void setFavour(boolean favour) {
        isFavour = favour;
    }
}
