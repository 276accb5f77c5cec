/*
 * Describes one comment on a topic and nests its replies as further TopicComment objects, so a
 * thread forms a tree of the same type. replyCount is stored apart from replies, and nothing here
 * ties the count to the list's size. The three boolean flags start false and change only through
 * their setters.
 */
package com.zero.xbzx.api.task;

import java.util.List;

public class TopicComment {
    private String id;
    private String topicId;
    private String recordId;
    private String username;
    private String nickname;
    private String avatar;
    private String content;
    private long createTime;
    /**
     * This is null until setReplies runs. getReplies returns this same list object, so the
     * caller's changes to it show up here.
     */
    private List<TopicComment> replies;
    /**
     * The accessors for this field are isMaster() and setMaster(boolean).
     */
    private boolean isMaster=false;
    private boolean commentMore=false;
    private boolean reply=false;

    /**
     * Neither setter adjusts the other, so a count of 5 can sit beside a replies list holding only
     * 2 items.
     */
    private int replyCount;

    public String getAvatar() {
        return avatar;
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

    public String getRecordId() {
        return recordId;
    }

    public List<TopicComment> getReplies() {
        return replies;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setReplies(List<TopicComment> replies) {
        this.replies = replies;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setMaster(boolean master) {
        isMaster = master;
    }

    public boolean isCommentMore() {
        return commentMore;
    }

    public void setCommentMore(boolean commentMore) {
        this.commentMore = commentMore;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }
}
