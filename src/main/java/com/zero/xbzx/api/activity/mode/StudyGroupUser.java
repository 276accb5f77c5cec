package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;

public class StudyGroupUser implements Serializable {

    private String avatar;
    /**
     * Primitive counts read 0 when never set, so a 0 cannot be told apart from a missing value.
     */
    private int clockCount;
    private long createTime;
    /**
     * Only a string reference to the group; no StudyGroup object is held here.
     */
    private String groupId;
    private String id;
    private String nickname;
    private int timingCount;
    private int todoCount;
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public int getClockCount() {
        return clockCount;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getTimingCount() {
        return timingCount;
    }

    public int getTodoCount() {
        return todoCount;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClockCount(int clockCount) {
        this.clockCount = clockCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTimingCount(int timingCount) {
        this.timingCount = timingCount;
    }

    public void setTodoCount(int todoCount) {
        this.todoCount = todoCount;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
