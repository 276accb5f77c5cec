/*
 * Data holder for a user in a room whose equality and hash depend only on username. Collections
 * therefore treat entries with the same username as one user, whatever their room, avatar or
 * duration.
 */
package com.zero.xbzx.api.chat.model.entities;

import android.text.TextUtils;

public class RoomUserApp {
    private String avatar;
    private Integer duration;
    private String nickname;
    private String roomId;
    private String studyId;
    private String username;

    /**
     * TextUtils.equals treats two null usernames as equal, and users "a" in rooms 1 and 2 compare
     * equal. For null or a non-RoomUserApp object, the Object fallback returns false.
     */
    public boolean equals(Object obj) {
        if (obj instanceof RoomUserApp) {
            return TextUtils.equals(((RoomUserApp) obj).username, this.username);
        }
        return super.equals(obj);
    }

    /**
     * Hashes only username, with 0 for null, which matches equals so that equal objects share a
     * hash.
     */
    public int hashCode() {
        return this.username == null ? 0 : this.username.hashCode();
    }

    public String getAvatar() {
        return this.avatar;
    }

    public Integer getDuration() {
        return this.duration;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getRoomId() {
        return this.roomId;
    }

    public String getStudyId() {
        return this.studyId;
    }

    public String getUsername() {
        return this.username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDuration(Integer num) {
        this.duration = num;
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
