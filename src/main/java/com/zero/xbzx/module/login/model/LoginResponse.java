package com.zero.xbzx.module.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the token end points (auth/.../token). The token fields use the OAuth2 key names;
 * the camel-case names are accepted as well.
 */
public class LoginResponse implements Serializable {

    @SerializedName(value = "access_token", alternate = {"accessToken"})
    private String accessToken;

    @SerializedName(value = "token_type", alternate = {"tokenType"})
    private String tokenType;

    @SerializedName(value = "refresh_token", alternate = {"refreshToken"})
    private String refreshToken;

    /**
     * False when a third-party account has no phone bound yet.
     */
    @SerializedName("bind")
    private boolean bind;

    @SerializedName("nickname")
    private String nickname;

    /**
     * Account name, also the push alias.
     */
    @SerializedName("username")
    private String username;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isBind() {
        return bind;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "tokenType='" + tokenType + '\'' +
                ", bind=" + bind +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
