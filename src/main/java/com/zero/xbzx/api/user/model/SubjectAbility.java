/*
 * Audit record of a subject ability test for one user, kept with the fields needed to show it as a
 * notice (messageId, new-message flag, title, description). setNotify picks the notice title and
 * description from the current status by comparing it with AuditStatus values. It fills the two
 * format slots in the Description templates with education and subject. It also has toJson through
 * the shared Gson and a toString for logging.
 */
package com.zero.xbzx.api.user.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

public class SubjectAbility {

    private String id;

    private String groupId;

    private String username;

    private String education;

    private String subject;

    private String avatar;

    /**
     * Starts at 0 before any audit status is set. setNotify changes title and description only
     * when this equals one of the three AuditStatus values it checks.
     */
    private int status = 0;
    
    private String title;
    
    private String description;
    
    /**
     * Taken at construction time, so even the no-arg constructor yields a current timestamp.
     */
    private long updateTime = System.currentTimeMillis();
    
    private Long messageId;
    
    /**
     * Tells a new message apart from one already read. It is exposed through getIsNewMessage and
     * setIsNewMessage.
     */
    private boolean isNewMessage;//区分新消息 和 已读消息

    /**
     * Copies every argument as given, including updateTime, which replaces the construction-time
     * default. It does not call setNotify, so title and description are only what the caller
     * passes.
     */
    public SubjectAbility(Long messageId,String id, String groupId, String username, String education,
            String subject, String avatar, int status, String title, String description, long updateTime, boolean isNewMessage) {
        this.messageId = messageId;
        this.id = id;
        this.groupId = groupId;
        this.username = username;
        this.education = education;
        this.subject = subject;
        this.avatar = avatar;
        this.status = status;
        this.title = title;
        this.description = description;
        this.updateTime = updateTime;
        this.isNewMessage = isNewMessage;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDescription() {
        return description;
    }
    
    public String getEducation() {
        return education;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public Long getMessageId() {
        return messageId;
    }

    public int getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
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
    
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    public void setEducation(String education) {
        this.education = education;
    }
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }
    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }
    /**
     * Status is compared with AuditStatus.审核通过, then 审核不通过, then 已受理. The first match sets the
     * title and formats the body. For example, a pass with education "初中" and subject "数学" gives
     * the description "你提交的能力测试: 初中-数学，审核通过。…". Any other status leaves title and description
     * unchanged. A null education or subject is written as "null" by String.format. It returns
     * this so the call can be chained, for example into toJson().
     */
    public SubjectAbility setNotify() {
        if(status == AuditStatus.审核通过.getStatus()) {
            title = Description.ABILITY_PASS_TITLE;
            description = String.format(Description.ABILITY_PASS_DESC, education, subject);
        }else if(status == AuditStatus.审核不通过.getStatus()){
            title = Description.ABILITY_NO_PASS_TITLE;
            description = String.format(Description.ABILITY_NO_PASS_DESC, education, subject);
        }else if(status == AuditStatus.已受理.getStatus()){
            title = "能力测试已受理";
            description = String.format(Description.ABILITY_ING_DESC, education, subject);
        }
        return this;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setSubject(String subject) {
        this.subject = subject;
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
     * Serialises all instance fields, including messageId and isNewMessage, with the shared Gson.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }
    /**
     * Leaves out messageId and isNewMessage, so these two fields never show up in log output.
     */
    @Override
    public String toString() {
        return "SubjectAbility{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", username='" + username + '\'' +
                ", education='" + education + '\'' +
                ", subject='" + subject + '\'' +
                ", avatar='" + avatar + '\'' +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
    /**
     * A no-arg constructor keeps status 0 and updateTime at construction time, and leaves the
     * other fields null or false.
     */
    public SubjectAbility() {
    }
}
