/*
 * Holds one comment on a course chapter, together with its author's display fields and its nested
 * replies. It is a mutable bean with getters and setters and no logic of its own.
 */
package com.zero.xbzx.api.course.model;

import java.util.List;

public class ChapterComment {
    private String avatar;
    private String chapterId;
    private int client;
    private String content;
    private long createTime;
    private String id;
    private String nickname;
    /**
     * Each reply is a CommentReply; the list may stay null if it is never set.
     */
    private List<CommentReply> replies;
    /**
     * Kept apart from replies, and setReplies does not change it, so it can differ from
     * replies.size(), for example when only some replies are loaded.
     */
    private int replyCount;
    private String username;

    public String getAvatar() {
        return avatar;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getClient() {
        return client;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public List<CommentReply> getReplies() {
        return replies;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setReplies(List<CommentReply> replies) {
        this.replies = replies;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
