package com.zero.xbzx.module.login.model;

import java.io.Serializable;

/**
 * Profile of the signed-in user, as the server sends it in "sysUser" and as UserPrefs stores it
 * (JSON through GsonCreator).
 */
public class UserInfo implements Serializable {

    /**
     * Server id of the user (sysUser.userId).
     */
    private String userId;
    private String username;
    private String password;
    private String nickname;
    private String avatar;
    private String phone;
    /**
     * Grade code, e.g. a key of api.user.model.enums.Grade.
     */
    private String education;
    private String grade;
    /**
     * 1 male, 2 female, 0 not set.
     */
    private int gender;
    /**
     * Milliseconds since the epoch; 0 when not set.
     */
    private long birthday;
    private String createTime;
    private String province;
    private String region;
    private String signature;
    /**
     * Learning goals, comma separated.
     */
    private String target;
    /**
     * 0 for a new account; 1 or more once the profile was completed.
     */
    private int newFlag;
    /**
     * Who uses the account: 1 the student, higher values a relative picked in the profile form.
     */
    private int identity;

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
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

    public String getPhone() {
        return phone;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public int getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(int newFlag) {
        this.newFlag = newFlag;
    }

    public int getIdentity() {
        return identity;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }
}
