package com.zero.xbzx.module.usercenter.model;

import java.io.Serializable;

/**
 * One subject a tutor teaches, with the state of its ability test (status holds a TestResult
 * value) and the group of that test.
 */
public class TutorSubject implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String education;
    private String subject;
    private int status;
    private String groupId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
