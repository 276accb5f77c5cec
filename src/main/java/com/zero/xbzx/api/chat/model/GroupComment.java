/*
 * Models a comment with author details, an optional reply target, a like count and like flag, and
 * links to a task and record. Equality and hashing rest on id alone, so collections treat two
 * comments with the same id as one even when other fields differ. The reply* and to* accessors
 * share the same three fields, toAvatar, toNickname and toUsername.
 */
package com.zero.xbzx.api.chat.model;

import android.text.TextUtils;

import java.io.Serializable;

public class GroupComment implements Serializable {

    private String id;
    private String username;
    private String nickname;
    private String avatar;
    private String content;
    private String replyId;
    private String toUsername;
    private String toAvatar;
    private String toNickname;
    private long createTime;
    private boolean isFavour;
    private int favour;
    private boolean isMaster = false;//是否为发起者
    private boolean commentMore = false;//是否评论较多
    private String taskId;
    private String recordId;
    private int type;

    @Override
    public boolean equals(Object o) {
        // Two comments are equal when their ids match by TextUtils.equals, which also counts two
        // null ids as equal; ids "a" and "a" match, and so do null and null.
        if (o instanceof GroupComment) {
            return TextUtils.equals(((GroupComment) o).id, this.id);
        }
        // For any other type, including null, Object.equals compares identity, which is false here
        // because this object is a GroupComment and o is not.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // The hash comes from id only, matching equals: equal ids give equal hashes and a null id
        // gives 0. Changing id after putting the object in a HashSet or HashMap leaves it in the
        // wrong bucket, so lookups stop finding it.
        return id == null ? 0 : id.hashCode();
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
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

    public String getRecordId() {
        return recordId;
    }

    /**
     * getReplyAvatar, getReplyNickname and getReplyUsername return the same fields as the to*
     * getters, so either name reads the same value.
     */
    public String getReplyAvatar() {
        return toAvatar;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyNickname() {
        return toNickname;
    }

    public String getReplyUsername() {
        return toUsername;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getToAvatar() {
        return toAvatar;
    }

    public String getToNickname() {
        return toNickname;
    }

    public String getToUsername() {
        return toUsername;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public boolean isCommentMore() {
        return commentMore;
    }

    public boolean isFavour() {
        return isFavour;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentMore(boolean commentMore) {
        this.commentMore = commentMore;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The two setFavour overloads write different fields, picked by argument type: setFavour(3)
     * sets the like count favour, setFavour(true) sets the flag isFavour.
     */
    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setFavour(boolean favour) {
        isFavour = favour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    /**
     * Writes toAvatar, the same field setToAvatar writes, so whichever of the two runs last wins;
     * the other reply setters pair with the to* setters the same way.
     */
    public void setReplyAvatar(String replyAvatar) {
        this.toAvatar = replyAvatar;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public void setReplyNickname(String replyNickname) {
        this.toNickname = replyNickname;
    }

    public void setReplyUsername(String replyUsername) {
        this.toUsername = replyUsername;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setToAvatar(String toAvatar) {
        this.toAvatar = toAvatar;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setToUsername(String toUsername) {
        this.toUsername = toUsername;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
