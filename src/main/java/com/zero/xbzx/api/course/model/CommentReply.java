/*
 * Holds one reply's text and author, and optionally the user it answers. The reply is tied to both
 * its parent comment and its chapter by id. There are plain accessors with no logic, and the class
 * is not Serializable.
 */
package com.zero.xbzx.api.course.model;

/**
 * A reply under a chapter comment. replyNickname names the user replied to when the reply answers
 * another reply; it is null for a reply to the comment itself.
 */
public class CommentReply {
    private String id;
    /**
     * Id of the comment this reply is listed under.
     */
    private String commentId;
    private String chapterId;
    private String content;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * Account of the user replied to; it pairs with replyNickname below.
     */
    private String replyUsername;
    private String replyNickname;
    /**
     * An int code, 0 when absent.
     */
    private int client;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReplyUsername() {
        return replyUsername;
    }

    public void setReplyUsername(String replyUsername) {
        this.replyUsername = replyUsername;
    }

    /**
     * A null value here marks a reply to the comment itself; a non-null value marks a reply to
     * another reply.
     */
    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
