package com.zero.xbzx.api.user.model;

/**
 * Cached avatar URL and nickname of one user, keyed by user id plus user type. The pair is unique
 * in its table, so insertOrReplace of a new instance replaces the earlier row of the same user.
 */
public class AvatarInfo {

    private Long id;
    private String userId;
    private int userType;
    private String userAvatar;
    private String nickname;

    public AvatarInfo(Long id, String userId, int userType, String userAvatar, String nickname) {
        this.id = id;
        this.userId = userId;
        this.userType = userType;
        this.userAvatar = userAvatar;
        this.nickname = nickname;
    }

    public AvatarInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
