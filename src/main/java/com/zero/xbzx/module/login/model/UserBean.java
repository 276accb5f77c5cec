/*
 * Serializable user record whose fields are all public and have no accessors, so callers read and
 * write them directly. toString prints every field in declaration order.
 */
package com.zero.xbzx.module.login.model;

import java.io.Serializable;

public class UserBean implements Serializable {

    public int id;

    public long insertTime;
    public long lastUpdateTime;
    public String username;
    public String nickname;
    public String registrationid;
    public int isValid;
    public String logo;
    public String city;
    public String email;
    public String role;
    public String description;
    public int grade;
    public int level;
    public String sciences;
    public String school;
    public int journalsCount;
    public int issuesCount;
    public String openId;
    /**
     * Declared as the Boolean wrapper, so it can be null; callers that unbox it need a null check.
     */
    public Boolean isBind;
    public String type;

    @Override
    public String toString() {
        return "UserBean{"
                + "id=" + id
                + ", insertTime=" + insertTime
                + ", lastUpdateTime=" + lastUpdateTime
                + ", username='" + username + '\''
                + ", nickname='" + nickname + '\''
                + ", registrationid='" + registrationid + '\''
                + ", isValid=" + isValid
                + ", logo='" + logo + '\''
                + ", city='" + city + '\''
                + ", email='" + email + '\''
                + ", role='" + role + '\''
                + ", description='" + description + '\''
                + ", grade=" + grade
                + ", level=" + level
                + ", sciences='" + sciences + '\''
                + ", school='" + school + '\''
                + ", journalsCount=" + journalsCount
                + ", issuesCount=" + issuesCount
                + ", openId='" + openId + '\''
                + ", isBind=" + isBind
                + ", type='" + type + '\''
                + '}';
    }
}
