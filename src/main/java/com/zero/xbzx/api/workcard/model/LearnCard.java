/*
 * Models one study or homework card as the card endpoints return it: owner, type, stage and
 * subject, usage counters, lock and expiry state, origin and renewal info. The class only has
 * fields with getters and setters; no method checks or derives anything, so counters and times
 * stay exactly as set. Instances appear as list items and inside WorkCardResponse and
 * LearnAndStarCard.
 */
package com.zero.xbzx.api.workcard.model;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization of an instance, and of a
 * WorkCardResponse holding one, needs no other class to be Serializable.
 */
public class LearnCard implements Serializable {
    private String id;
    private String username;
    private int type;        //作业卡类型
    /**
     * Kept as a String code. Nothing ties it to GradeValue or Grade, whose lookups return null on
     * an unmatched value.
     */
    private String grade;    //作业卡学段
    private String subject;  //学科
    /**
     * A String, not a number, so it must be parsed before any arithmetic on days.
     */
    private String day;      //作业卡天数
    /**
     * Remaining uses are total minus count: total 30 and count 12 leave 18. The setters do not
     * keep count at or below total.
     */
    private int count;    //已使用次数
    private int total;    //作业卡总共次数
    private int style;       //作业卡等级
    private boolean lockFlag;//是否锁定
    /**
     * Both times are raw longs; this class fixes no unit or epoch.
     */
    private long createTime;      //获取时间
    private long expireTime;      //过期时间
    private String source;      //作业卡来源
    private int limit;//可以购买学习卡张数
    private int star;
    /**
     * A String rather than a boolean, so compare its text instead of testing it as true or false.
     */
    private String renew;//是否可续费
    private int present;//赠送次数
    private boolean newFlag;//是否是新版本学习卡

    public int getCount() {
        return count;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public int getLimit() {
        return limit;
    }

    public int getPresent() {
        return present;
    }

    public String getRenew() {
        return renew;
    }

    public String getSource() {
        return source;
    }

    public int getStar() {
        return star;
    }

    public int getStyle() {
        return style;
    }

    public String getSubject() {
        return subject;
    }

    public int getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isLockFlag() {
        return lockFlag;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public void setPresent(int present) {
        this.present = present;
    }

    public void setRenew(String renew) {
        this.renew = renew;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Quotes the String fields and prints numbers and flags bare.
     */
    @Override
    public String toString() {
        return "LearnCard{" +
                "id='" + id + '\'' +
                ", username='" + username + '\'' +
                ", type=" + type +
                ", grade='" + grade + '\'' +
                ", subject='" + subject + '\'' +
                ", day='" + day + '\'' +
                ", count=" + count +
                ", total=" + total +
                ", style=" + style +
                ", lockFlag=" + lockFlag +
                ", createTime=" + createTime +
                ", expireTime=" + expireTime +
                ", source='" + source + '\'' +
                ", limit=" + limit +
                ", star=" + star +
                ", renew='" + renew + '\'' +
                ", present=" + present +
                ", newFlag=" + newFlag +
                '}';
    }
}
