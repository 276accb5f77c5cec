/*
 * Plain data holder with ids, user fields, two long timestamps, an int counter favour and a
 * separate boolean isFavour. It has no logic beyond getters and setters.
 */
package com.zero.xbzx.api.chat.model.entities;

public class ClockGroup {
    private String avatar;
    private long clockTime;
    private long createTime;
    /**
     * Counter kept apart from the boolean isFavour; this class never syncs the two.
     */
    private int favour;
    private String id;
    private boolean isFavour;
    private String nickname;
    private String taskId;
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public long getClockTime() {
        return clockTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getFavour() {
        return favour;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClockTime(long clockTime) {
        this.clockTime = clockTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The argument type decides which field changes: this int overload writes favour, and the
     * boolean overload below writes isFavour. For example, setFavour(3) sets the counter while
     * setFavour(true) sets the flag.
     */
    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Boolean overload; its value is read back through isFavour().
     */
    public void setFavour(boolean isFavour) {
        this.isFavour = isFavour;
    }
}
