/*
 * Help or feedback entry that carries a title, content, a reply, pictures and a contact field, and
 * records the subject and the create and update times. It is Serializable and can turn itself into
 * JSON through the shared Gson from GsonCreator. The no-arg constructor stamps createTime. All
 * other fields stay at their Java defaults or declared initialisers until a setter runs.
 */
package com.zero.xbzx.api.user.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

public class Helps implements Serializable{
    /**
     * Fixed stream version, so serialized instances stay readable while the class shape stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String title;
    private String groupId;
    private String username;
    private String content;
    private String replayContent;
    private String pics;
    // 关联电话
    private String connectInfo;
    /**
     * New entries start with status 1 unless setStatus overrides it.
     */
    private int status = 1;
    /** 学科 **/
    private int deptId;
    /**
     * Epoch milliseconds, set by the constructor. updateTime stays 0 until setUpdateTime is
     * called.
     */
    private long createTime;
    private long updateTime;

    /**
     * The wall-clock time is taken when the object is built, so an entry made with new carries a
     * creation time even if setCreateTime is never called.
     */
    public Helps() {
        this.createTime = System.currentTimeMillis();
    }

    public String getConnectInfo() {
        return connectInfo;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getDeptId() {
        return deptId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public String getPics() {
        return pics;
    }

    public String getReplayContent() {
        return replayContent;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setConnectInfo(String connectInfo) {
        this.connectInfo = connectInfo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeptId(int deptId) {
        this.deptId = deptId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public void setReplayContent(String replayContent) {
        this.replayContent = replayContent;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Serialises every non-transient instance field using Gson's rules. With the default settings,
     * null fields are left out, so the output for an unset reply has no replayContent key.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Static accessor that returns the fixed stream version constant.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
