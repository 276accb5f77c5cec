/*
 * Describes a user who can be invited: username, nickname, avatar, whether they are invited and
 * whether they are new, with plain accessors and a toString listing all five fields.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;

public class InviteUser implements Serializable {

    private String username;
    private String nickname;
    private String avatar;
    /**
     * isInvited starts false by Java default; isNewUser is given false explicitly, which is the
     * same value.
     */
    private boolean isInvited;
    private boolean isNewUser = false;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The setters drop the is prefix: setInvited writes isInvited and setNewUser writes isNewUser.
     */
    public void setInvited(boolean invited) {
        isInvited = invited;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String toString() {
        return "InviteUser{" +
                "username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isInvited=" + isInvited +
                ", isNewUser=" + isNewUser +
                '}';
    }
}
