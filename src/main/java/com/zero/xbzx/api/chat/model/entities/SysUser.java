/*
 * Holds the inviting account's user name, nickname and avatar as three strings with plain
 * accessors and no logic.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * The account behind an invitation (the inviting teacher), as the server sends it.
 */
public class SysUser implements Serializable {
    /**
     * Fixed at 1, so changing it makes copies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String username;
    private String nickname;
    private String avatar;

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
}
