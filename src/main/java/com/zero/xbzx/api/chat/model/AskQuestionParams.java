/*
 * Carries the values for asking a question as a Serializable bean: user, group, card, study,
 * subject name and value, mode, education and a list of AoMessage items. Nothing is checked or
 * copied, so setMessages keeps the caller's own list and later changes to it show through
 * getMessages.
 */
package com.zero.xbzx.api.chat.model;

import com.zero.xbzx.api.chat.model.message.AoMessage;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object also writes the messages list, so it succeeds only if every
 * AoMessage in it is serializable; otherwise it throws NotSerializableException.
 */
public class AskQuestionParams implements Serializable{

    private String username;
    private String groupId;
    private String cardId;
    private List<AoMessage> messages;
    private String subjectname;
    private String subjectvalue;
    private String studyId;
    /**
     * mode reads 0 until set, and no allowed values are enforced here.
     */
    private int mode;
    private String education;

    public String getCardId() {
        return cardId;
    }

    public String getEducation() {
        return education;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<AoMessage> getMessages() {
        return messages;
    }

    public int getMode() {
        return mode;
    }

    public String getStudyId() {
        return studyId;
    }

    public String getSubjectname() {
        return subjectname;
    }

    public String getSubjectvalue() {
        return subjectvalue;
    }

    public String getUsername() {
        return username;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMessages(List<AoMessage> messages) {
        this.messages = messages;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setSubjectvalue(String subjectvalue) {
        this.subjectvalue = subjectvalue;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * studyId and education do not appear in this output, so log lines built from it show neither
     * value.
     */
    @Override
    public String toString() {
        return "AskQuestionParams{" +
                "username='" + username + '\'' +
                ", groupId='" + groupId + '\'' +
                ", messages=" + messages +
                ", subjectname='" + subjectname + '\'' +
                ", subjectvalue='" + subjectvalue + '\'' +
                ", cardId='" + cardId + '\'' +
                ", mode=" + mode +
                '}';
    }
}
