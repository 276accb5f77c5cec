/*
 * Describes one user in a room, and identity rests solely on username. Hash-based collections
 * therefore treat two entries with the same username as one entry, whatever their other fields
 * hold.
 */
package com.zero.xbzx.api.studygroup.model;

import android.text.TextUtils;

public class RoomUser {
    private String avatar;
    /**
     * This is boxed, so it is null until set, and unboxing it without a check would throw.
     */
    private Integer duration;
    private String nickname;
    private String roomId;
    private String studyId;
    private String username;



    /**
     * Two RoomUsers are equal when TextUtils.equals matches their usernames, which also counts two
     * null usernames as equal. Any other type falls back to Object identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RoomUser) {
            return TextUtils.equals(((RoomUser) obj).username,this.username);
        }
        return super.equals(obj);
    }

    /**
     * This is derived from username alone to stay consistent with equals. A null username hashes
     * to 0, which matches the case where two nulls compare equal.
     */
    @Override
    public int hashCode() {
        return username == null ? 0 : username.hashCode();
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
