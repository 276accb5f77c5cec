/*
 * Mutable holder for one user: an id and username, a count and a points total, a shared flag and
 * an update time, with nothing but getters and setters. Unlike its neighbours it is not
 * Serializable.
 */
package com.zero.xbzx.api.money.model;

public class LotteryUser {

    /**
     * count and points are explicitly initialised to 0, matching the Java default, so a fresh
     * instance reports zero until the setters run. isShared is read through isShared() and written
     * through setShared.
     */
    private int count = 0;
    private String id;
    private int points = 0;
    private boolean isShared;
    private long updateTime;
    private String username;

    public int getCount() {
        return count;
    }

    public String getId() {
        return id;
    }

    public int getPoints() {
        return points;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public boolean isShared() {
        return isShared;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setShared(boolean shared) {
        isShared = shared;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
