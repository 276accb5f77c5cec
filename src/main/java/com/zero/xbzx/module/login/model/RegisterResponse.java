/*
 * Data holder for a registration result: a user object, permission and role arrays and a ticket
 * string.
 */
package com.zero.xbzx.module.login.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class RegisterResponse {
    /**
     * The JSON key "sysUser" is mapped onto userInfo; the other fields keep their own names.
     */
    @SerializedName("sysUser")
    @Expose
    private UserInfo userInfo;
    private String[] permissions;
    private String[] roles;
    private String ticket;

    public String[] getPermissions() {
        return permissions;
    }

    public String[] getRoles() {
        return roles;
    }

    public String getTicket() {
        return ticket;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setRoles(String[] roles) {
        this.roles = roles;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Arrays.toString prints array contents, or "null" for a null array, instead of an array
        // identity hash.
        return "RegisterResponse{"
                + "userInfo=" + userInfo
                + ", permissions=" + Arrays.toString(permissions)
                + ", roles=" + Arrays.toString(roles)
                + ", ticket='" + ticket + '\''
                + '}';
    }

}
