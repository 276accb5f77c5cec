/*
 * Holds one group job entry: its ids, description, image URL list, comment list, avatar, nickname,
 * username and education strings, times, and a favour flag and count, all mutable through setters
 * that store values unchecked. It implements Serializable, so the whole object, lists included,
 * can be written by Java serialization.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;
import java.util.List;

public class UploadGroupJob implements Serializable {
    /**
     * Boolean flag kept apart from the int favour count; setFavour(boolean) and setIsFavour both
     * write this field, while setFavour(int) writes the count.
     */
    private boolean isFavour;
    /**
     * Starts at -1 rather than 0, so a job whose status was never set can be told apart from one
     * set to 0.
     */
    private int status = -1;
    private int favour;
    private String description;
    private String groupId;
    private String id;
    private List<String> imageUrls;
    private String avatar;
    private long createTime;
    private String day;
    private String education;
    private String nickname;
    private String studyId;
    private String subjectvalue;
    private String taskId;
    private String username;
    /**
     * Java serialization writes each element of this list, so every GroupComment it holds must be
     * serializable or writing the job throws NotSerializableException.
     */
    private List<GroupComment> comments;
    private long duration;

    public String getAvatar() {
        return avatar;
    }

    public List<GroupComment> getComments() {
        return comments;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDay() {
        return day;
    }

    public String getDescription() {
        return description;
    }

    public long getDuration() {
        return duration;
    }

    public String getEducation() {
        return education;
    }

    public int getFavour() {
        return favour;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public boolean isFavour() {
        return isFavour;
    }

    /**
     * Reads the same field as isFavour(), so either name gives the same value.
     */
    public boolean isIsFavour() {
        return isFavour;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComments(List<GroupComment> comments) {
        this.comments = comments;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setFavour(boolean favour) {
        isFavour = favour;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setIsFavour(boolean favour) {
        isFavour = favour;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setSubjectvalue(String subjectvalue) {
        this.subjectvalue = subjectvalue;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * This int overload sets the count, not the flag: setFavour(3) stores 3 in favour and leaves
     * isFavour unchanged, whereas setFavour(true) changes only the flag.
     */
    public void setFavour(int favour) {
        this.favour = favour;
    }
}
