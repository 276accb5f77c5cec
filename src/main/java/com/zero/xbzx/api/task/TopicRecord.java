/*
 * Describes one posted record under a task, holding its author fields, image URLs and a list of
 * TopicComment objects. commentCount and favour are plain ints set independently of the comments
 * list, so they need not match its size. There are two setters named setFavour: the int version
 * sets the favour count and the boolean version sets the isFavour flag, and Java picks between
 * them by argument type.
 */
package com.zero.xbzx.api.task;

import java.util.List;

public class TopicRecord {
    private String id;
    private String taskId;
    private String username;
    private String nickname;
    private String avatar;
    private String studyId;
    private String content;
    /**
     * This is null until setImageUrls runs, and the getter returns the same list object.
     */
    private List<String> imageUrls;
    private long createTime;
    private int commentCount;
    /**
     * The comments list is separate from commentCount, and neither setter updates the other.
     */
    private List<TopicComment> comments;
    private boolean isMaster;
    /**
     * This count shares the setter name setFavour with the isFavour flag below, and only the
     * argument type decides which field a call changes.
     */
    private int favour;
    /**
     * Defaults to false and is read through isFavour(), which never looks at the favour count.
     */
    private boolean isFavour=false;
    private boolean commentFold=false;

    public String getAvatar() {
        return avatar;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<TopicComment> getComments() {
        return comments;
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

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUsername() {
        return username;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setComments(List<TopicComment> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFavour(int favour) {
        this.favour = favour;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setMaster(boolean master) {
        this.isMaster = master;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isFavour() {
        return isFavour;
    }

    /**
     * Passing true or false here updates only isFavour. Passing an int goes to the other overload
     * and updates only favour.
     */
    public void setFavour(boolean favour) {
        isFavour = favour;
    }

    public boolean isCommentFold() {
        return commentFold;
    }

    public void setCommentFold(boolean commentFold) {
        this.commentFold = commentFold;
    }
}
