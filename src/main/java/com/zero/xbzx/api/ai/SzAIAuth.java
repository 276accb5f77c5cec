/*
 * Holds the access token and its expiry value, read from access_token and access_expire.
 */
package com.zero.xbzx.api.ai;

import com.google.gson.annotations.SerializedName;

public class SzAIAuth {
    @SerializedName("access_expire")
    public long accessExpire;

    @SerializedName("access_token")
    public String accessToken;
}
