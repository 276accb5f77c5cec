/*
 * Holds one remarks record: author, linked study, task and order ids, reason, cause and
 * description, status, money, day, image URLs, attached RemarksDoubts and GroupComment lists, like
 * state and three timestamps. All members are plain getters and setters with no checks. Lists are
 * stored and returned as the same objects the caller passed, so edits to them show through. As in
 * GroupComment, two setFavour overloads write different fields.
 */
package com.zero.xbzx.api.chat.model;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also writes the RemarksDoubts and GroupComment lists, so their elements must
 * be serializable as well; GroupComment is.
 */
public class RemarksGroup implements Serializable{

    private String id;
    private String username;
    private String nickname;
    private String avatar;
    private String studyId;
    private String taskId;
    private String reason;
    private String cause;
    private String description;
    private String orderId;
    /**
     * status is an int that reads 0 until set; no set of allowed values is enforced here.
     */
    private int status;
    private long createTime;
    private String recevier;
    private String education;
    private String subjectvalue;
    /**
     * money is a whole int whose unit is not fixed by this class, and it has no range check, so
     * negative values are accepted.
     */
    private int money;
    private String day;
    private List<String> imageUrls;
    private List<RemarksDoubts> remarksDoubts;
    /**
     * GroupComment equality goes by id, so contains or remove calls on this list match comments by
     * id alone.
     */
    private List<GroupComment> comments;
    /**
     * isFavour is the like flag, given false explicitly as the default; favour is the separate
     * like count.
     */
    private boolean isFavour = false;
    private int favour;
    /**
     * createTime, updateTime and submitTime are independent longs: nothing here orders them or
     * fills one from another, and each reads 0 until set.
     */
    private long updateTime;
    private long submitTime;

    public String getAvatar() {
        return avatar;
    }

    public String getCause() {
        return cause;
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

    public String getEducation() {
        return education;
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

    public int getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getReason() {
        return reason;
    }

    public String getRecevier() {
        return recevier;
    }

    public List<RemarksDoubts> getRemarksDoubts() {
        return remarksDoubts;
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

    public long getSubmitTime() {
        return submitTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getUpdateTime() {
        return updateTime;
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

    public void setCause(String cause) {
        this.cause = cause;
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

    public void setEducation(String education) {
        this.education = education;
    }

    /**
     * setFavour(int) sets the count and setFavour(boolean) sets the flag, so setFavour(5) leaves
     * isFavour unchanged.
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

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecevier(String recevier) {
        this.recevier = recevier;
    }

    public void setRemarksDoubts(List<RemarksDoubts> remarksDoubts) {
        this.remarksDoubts = remarksDoubts;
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

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
