/*
 * Serializable data holder with ids, a day string, a creation time, a duration, done and user
 * counters and an end flag. It has only accessors and no derived values.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a member changes it.
 */
public class Timing implements Serializable {
    private long createTime;
    private String day;
    private int doneCount;
    private int duration;
    private String id;
    /**
     * Starts false for constructed instances and is changed only through setEnd.
     */
    private boolean isEnd = false;
    private String studyId;
    private int userCount;

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }
}
