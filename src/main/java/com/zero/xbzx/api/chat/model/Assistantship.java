package com.zero.xbzx.api.chat.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class Assistantship {
    @Id
    private Long _ID;

    private String id;
    private String sponsorId;
    private String username;
    private String nickname;
    private String avatar;
    private String school;
    private String education;
    private String address;
    private String reason;
    private String imgUrls;
    private String fail;
    private Integer status;
    private int gamount;
    private int flag;
    private String target;
    private String city;
    private long createTime;

    public static final int TYPE_EXAMINE = 1;
    public static final int TYPE_PASS = 2;
    public static final int TYPE_NO_PASS = 3;

    @Generated(hash = 1833218260)
    public Assistantship(Long _ID, String id, String sponsorId, String username,
            String nickname, String avatar, String school, String education,
            String address, String reason, String imgUrls, String fail,
            Integer status, int gamount, int flag, String target, String city,
            long createTime) {
        this._ID = _ID;
        this.id = id;
        this.sponsorId = sponsorId;
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.school = school;
        this.education = education;
        this.address = address;
        this.reason = reason;
        this.imgUrls = imgUrls;
        this.fail = fail;
        this.status = status;
        this.gamount = gamount;
        this.flag = flag;
        this.target = target;
        this.city = city;
        this.createTime = createTime;
    }

    @Generated(hash = 695238251)
    public Assistantship() {
    }

    public String getAddress() {
        return this.address;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getCity() {
        return this.city;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getEducation() {
        return this.education;
    }

    public String getFail() {
        return this.fail;
    }

    public int getFlag() {
        return this.flag;
    }

    public int getGamount() {
        return this.gamount;
    }

    public String getId() {
        return this.id;
    }

    public String getImgUrls() {
        return this.imgUrls;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getReason() {
        return this.reason;
    }

    public String getSchool() {
        return this.school;
    }

    public String getSponsorId() {
        return this.sponsorId;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getTarget() {
        return this.target;
    }

    public String getUsername() {
        return this.username;
    }

    public Long get_ID() {
        return this._ID;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFail(String fail) {
        this.fail = fail;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setGamount(int gamount) {
        this.gamount = gamount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSponsorId(String sponsorId) {
        this.sponsorId = sponsorId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void set_ID(Long _ID) {
        this._ID = _ID;
    }
}
