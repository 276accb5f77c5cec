/*
 * Carries a certification request or result for both the college-student and the teacher calls of
 * CertificateApi: a label, identity and qualification data, the audit status, result text and
 * update time. It is a plain field holder with getters and setters and no initial values, so
 * absent values stay 0 or null.
 */
package com.zero.xbzx.api.user.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java computes one from the class shape and
 * any change to its members alters it.
 */
public class CertificatingParams implements Serializable{

    private int labelValue;
    private String labelName;
    /*status
     0待提交，1已受理，2审核通过，3审核不通过*/
    private int status;

    private String result;

    /**
     * Stays 0 when never set, unlike AoAuthentication, which stamps the creation time.
     */
    private long updateTime;

    private String username;
    private String idType;
    private String realname;
    private String idNumber;
    private String idPicture;
    private String qualification;
    private String[] qualifications;
    /**
     * The id is a String here, while AoAuthentication and AoTeacherCertification hold it as a
     * Long, so values must be converted when moving between them.
     */
    private String id;

    public String getId() {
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

    public int getLabelValue() {
        return labelValue;
    }

    public String getLabelName() {
        return labelName;
    }
    public String getQualification() {
        return qualification;
    }

    /**
     * Returns the stored array itself, so edits made through it change this object.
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

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setId(String id) {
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

    public void setLabelValue(int labelValue) {
        this.labelValue = labelValue;
    }
    public void setLabelName(String labelName) {
        this.labelName = labelName;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
