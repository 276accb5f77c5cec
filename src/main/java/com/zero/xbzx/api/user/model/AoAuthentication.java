/*
 * Holds one real-name authentication record: identity fields, qualification data, an audit status
 * and a result text. It also holds a title, a description and a new-message flag used for notices.
 * setNotify fills the title and, for a passed or failed audit, the description, based on the
 * AuditStatus numbers. toJson turns the record into JSON through GsonCreator, and the class is
 * also Java-serializable.
 */
package com.zero.xbzx.api.user.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 认证对象
 */

public class AoAuthentication implements Serializable {

    /**
     * Fixed serialization id, so records serialized earlier keep deserializing as long as this
     * value stays unchanged and field changes stay compatible.
     */
    private static final long serialVersionUID = 4874275182054739363L;

    @Override
    public String toString() {
        // Prints most fields but leaves out school, specialty, title, description and
        // isNewMessage, so log output does not show them.
        return "AoAuthentication{" +
                "id=" + id +
                ", username='" + username + '\'' +
                ", idType='" + idType + '\'' +
                ", realname='" + realname + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", idPicture='" + idPicture + '\'' +
                ", qualification='" + qualification + '\'' +
                ", qualifications=" + Arrays.toString(qualifications) +
                ", status=" + status +
                ", result='" + result + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }

    private Long id;
    private String username;
    /**
     * This default identity type applies only through the no-argument constructor; the full
     * constructor overwrites it, even with null.
     */
    private String idType = "居民身份证";
    private String realname;
    private String idNumber;
    private String idPicture;
    private String qualification;
    private String school;
    private String specialty;
    private String[] qualifications;
    /**
     * Starts at 0, which is AuditStatus.未提交.
     */
    private int status = 0;
    private String result;
    /**
     * Stamped with the current epoch milliseconds when the object is created, not when it is sent;
     * the full constructor replaces it with its argument.
     */
    private long updateTime = System.currentTimeMillis();
    private String title;
    private String description;
    private boolean isNewMessage;

    public AoAuthentication() {
    }

    /**
     * Parameters do not follow field order: school and specialty come last, after isNewMessage, so
     * positional callers must match this list and not the field list.
     */
    public AoAuthentication(Long id, String username, String idType, String realname,
                            String idNumber, String idPicture, String qualification,
                            String[] qualifications, int status, String result, long updateTime,
                            String title, String description, boolean isNewMessage, String school,
                            String specialty) {
        this.id = id;
        this.username = username;
        this.idType = idType;
        this.realname = realname;
        this.idNumber = idNumber;
        this.idPicture = idPicture;
        this.qualification = qualification;
        this.qualifications = qualifications;
        this.status = status;
        this.result = result;
        this.updateTime = updateTime;
        this.title = title;
        this.description = description;
        this.isNewMessage = isNewMessage;
        this.school = school;
        this.specialty = specialty;
    }

    public String getDescription() {
        return description;
    }

    public Long getId() {
        return id;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIdPicture() {
        return idPicture;
    }

    public String getIdType() {
        return idType;
    }

    public boolean getIsNewMessage() {
        return isNewMessage;
    }

    public String getQualification() {
        return qualification;
    }

    /**
     * Returns the stored array itself, so a caller's edits to its elements change this record.
     */
    public String[] getQualifications() {
        return qualifications;
    }

    public String getRealname() {
        return realname;
    }

    public String getResult() {
        return result;
    }

    public String getSchool() {
        return school;
    }

    public String getSpecialty() {
        return specialty;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setIdPicture(String idPicture) {
        this.idPicture = idPicture;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public void setIsNewMessage(boolean isNewMessage) {
        this.isNewMessage = isNewMessage;
    }

    /**
     * Always sets the title, but changes the description only for status 2 (passed) or 3 (failed).
     * For 0 or 1, any earlier description stays; for example, status 3 yields the failure text.
     * Returns this so it can be chained, as in record.setNotify().toJson().
     */
    public AoAuthentication setNotify() {
        title = "实名认证";

        if (getStatus() == AuditStatus.审核通过.getStatus()) {
            description = "恭喜您，您的实名认证审核通过";
        } else if (getStatus() == AuditStatus.审核不通过.getStatus()) {
            description = "很遗憾，您的实名认证审核不通过";
        }
        return this;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setQualifications(String[] qualifications) {
        this.qualifications = qualifications;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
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

    public String toJson() {
        // Serializes this record through the Gson instance from GsonCreator, so key names and null
        // handling follow that instance's settings.
        return GsonCreator.getGson().toJson(this);
    }
}
