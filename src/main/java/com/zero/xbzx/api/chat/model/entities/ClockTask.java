/*
 * Plain data holder for a clock task, with content, theme fields, timestamps, day counters, a
 * target, a status, two per-key result maps and done and end flags. It has no logic beyond
 * accessors. The points a maintainer needs are the two setCreateTime overloads and the map
 * setters, which keep the caller's map reference instead of copying it.
 */
package com.zero.xbzx.api.chat.model.entities;

import java.util.Map;

public class ClockTask {
    private String avatar;
    private long clockTime;
    private String content;
    private long createTime;
    private String day;
    private int doingDay;
    private int doneCount;
    private long expireTime;
    private String id;
    private boolean isDone;
    /**
     * Starts false, and status starts at 0, for any instance built with the constructor, so an
     * untouched task reads as not ended.
     */
    private boolean isEnd = false;
    /**
     * The setter stores the reference it is given, so later changes the caller makes to that map
     * show up here.
     */
    private Map<String, Boolean> myResult;
    private String nickname;
    /**
     * Follows the same reference rule as myResult, with Integer values per key.
     */
    private Map<String, Integer> result;
    private int status = 0;
    private String studyId;
    private int target;
    private String taskId;
    private String theme;
    private String themeUrl;
    private int userCount;

    public String getAvatar() {
        return avatar;
    }

    public long getClockTime() {
        return clockTime;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the primitive field boxed as Long, so it never yields null; an unset value reads as
     * 0L.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public int getDoingDay() {
        return doingDay;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public Map<String, Boolean> getMyResult() {
        return myResult;
    }

    public String getNickname() {
        return nickname;
    }

    public Map<String, Integer> getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getStudyId() {
        return studyId;
    }

    public int getTarget() {
        return target;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTheme() {
        return theme;
    }

    public String getThemeUrl() {
        return themeUrl;
    }

    public int getUserCount() {
        return userCount;
    }

    public boolean isDone() {
        return isDone;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Unboxes the argument, so a null Long throws NullPointerException; the long overload below
     * takes a primitive value.
     */
    public void setCreateTime(Long createTime) {
        this.createTime = createTime.longValue();
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDoingDay(int doingDay) {
        this.doingDay = doingDay;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public void setEnd(boolean isEnd) {
        this.isEnd = isEnd;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMyResult(Map<String, Boolean> myResult) {
        this.myResult = myResult;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setResult(Map<String, Integer> result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setThemeUrl(String themeUrl) {
        this.themeUrl = themeUrl;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Both overloads write the same field; Java picks this one for a long argument and the other
     * for a Long.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
