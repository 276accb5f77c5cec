/*
 * Holds one teacher certification record: picture and qualification data, education and subject,
 * an audit status and result, and a notice title, description and new-message flag. setNotify
 * derives the notice text from the AuditStatus numbers, and toJson renders the record through
 * GsonCreator. It mirrors AoAuthentication without the identity-number and name fields, and unlike
 * that class it does not implement Serializable.
 */
package com.zero.xbzx.api.user.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.util.Arrays;

/**
 * 教师证类
 */

public class AoTeacherCertification {

    @Override
    public String toString() {
        // Leaves title, description and isNewMessage out of the printed form.
        return "AoTeacherCertification{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", idPicture='" + idPicture + '\'' +
                ", qualification='" + qualification + '\'' +
                ", qualifications=" + Arrays.toString(qualifications) +
                ", education='" + education + '\'' +
                ", subject='" + subject + '\'' +
                ", status=" + status +
                ", result='" + result + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    private Long id;
    private String username;
    private String idPicture;
    private String qualification;
    private String[] qualifications;
    private String education;
    private String subject;
    /**
     * The default 0 equals AuditStatus.未提交; the full constructor replaces it.
     */
    private int status = 0;
    private String result;
    /**
     * Set to the creation time in epoch milliseconds; the full constructor overwrites it with its
     * argument.
     */
    private long updateTime = System.currentTimeMillis();
    private String title;
    private String description;
    /**
     * Starts false when the object is built through the no-argument constructor.
     */
    private boolean isNewMessage;

    public AoTeacherCertification() {
    }

    /**
     * Arguments follow field order here, unlike the AoAuthentication constructor, which moves
     * school and specialty to the end.
     */
    public AoTeacherCertification(Long id, String username, String idPicture,
                                  String qualification, String[] qualifications,
                                  String education, String subject, int status,
                                  String result, long updateTime, String title,
                                  String description, boolean isNewMessage) {
        this.id = id;
        this.username = username;
        this.idPicture = idPicture;
        this.qualification = qualification;
        this.qualifications = qualifications;
        this.education = education;
        this.subject = subject;
        this.status = status;
        this.result = result;
        this.updateTime = updateTime;
        this.title = title;
        this.description = description;
        this.isNewMessage = isNewMessage;
    }

    public String getDescription() {
        return description;
    }

    public String getEducation() {
        return education;
    }

    public Long getId() {
        return id;
    }

    public String getIdPicture() {
        return idPicture;
    }

    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public String getQualification() {
        return qualification;
    }

    /**
     * Hands out the stored array itself, not a copy.
     */
    public String[] getQualifications() {
        return qualifications;
    }

    public String getResult() {
        return result;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdPicture(String idPicture) {
        this.idPicture = idPicture;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    /**
     * The title is always replaced, but the description only for status 2 or 3. With status 1
     * (已受理), a description set earlier survives unchanged. Returns this for chaining.
     */
    public AoTeacherCertification setNotify() {
        title = "教师认证";
        if (getStatus() == AuditStatus.审核通过.getStatus()) {
            description = "恭喜您，您的教师认证审核通过";
        } else if (getStatus() == AuditStatus.审核不通过.getStatus()) {
            description = "很遗憾，您的教师认证审核不通过";
        }
        return this;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setQualifications(String[] qualifications) {
        this.qualifications = qualifications;
    }

    public void setResult(String result) {
        this.result = result;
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

    public String toJson() {
        // Output depends on the Gson configuration that GsonCreator provides; null fields are
        // written or skipped as that instance decides.
        return GsonCreator.getGson().toJson(this);
    }

}
