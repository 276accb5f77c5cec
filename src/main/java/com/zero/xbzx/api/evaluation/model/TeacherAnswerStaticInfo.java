/*
 * Mutable snapshot of one person's answering figures and profile fields: counts, an average, a
 * praise ratio, nickname, avatar, labels, subjects and a favour flag. toJson turns it into JSON
 * through GsonCreator.getGson(), and toString prints every field.
 */
package com.zero.xbzx.api.evaluation.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

/**
 * Every field is a primitive, a String or a Double, so Java serialization covers all members; a
 * new field must keep that property or be transient.
 */
public class TeacherAnswerStaticInfo implements Serializable {

    private long answer;
    private String avatar;
    private double average;
    /**
     * The field carries the is prefix itself, while its accessors are isFavor() and
     * setFavor(boolean); toString prints it under the label isFavor.
     */
    private boolean isFavor;
    private String labels;
    private int meetCount;
    private long meetagain;
    private String nickname;
    /**
     * praiseRatio is a boxed Double and starts null, unlike the primitive average, which starts at
     * 0.0. Unboxing getPraiseRatio() into a double before setPraiseRatio runs throws
     * NullPointerException.
     */
    private Double praiseRatio;
    private int recommendCount;
    private int starNum;
    private String subjects;

    public long getAnswer() {
        return answer;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getAverage() {
        return average;
    }

    public String getLabels() {
        return labels;
    }

    public int getMeetCount() {
        return meetCount;
    }

    public long getMeetagain() {
        return meetagain;
    }

    public String getNickname() {
        return nickname;
    }

    public Double getPraiseRatio() {
        return praiseRatio;
    }

    public int getRecommendCount() {
        return recommendCount;
    }

    public int getStarNum() {
        return starNum;
    }

    /**
     * Reads the subjects field; the accessor pair is singular (getSubject/setSubject), while the
     * field and its toString label are subjects.
     */
    public String getSubject() {
        return subjects;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setAnswer(long answer) {
        this.answer = answer;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setMeetCount(int meetCount) {
        this.meetCount = meetCount;
    }

    public void setMeetagain(long meetagain) {
        this.meetagain = meetagain;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraiseRatio(Double praiseRatio) {
        this.praiseRatio = praiseRatio;
    }

    public void setRecommendCount(int recommendCount) {
        this.recommendCount = recommendCount;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setSubject(String subject) {
        this.subjects = subject;
    }

    /**
     * Returns whatever the Gson from GsonCreator produces, so that instance's configuration
     * decides field naming and null handling. toString does not go through Gson.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String toString() {
        return "TeacherAnswerStaticInfo{" +
                "answer=" + answer +
                ", average=" + average +
                ", nickname='" + nickname + '\'' +
                ", labels='" + labels + '\'' +
                ", praiseRatio=" + praiseRatio +
                ", subjects='" + subjects + '\'' +
                ", meetCount=" + meetCount +
                ", recommendCount=" + recommendCount +
                ", avatar='" + avatar + '\'' +
                ", starNum=" + starNum +
                ", isFavor=" + isFavor +
                ", meetagain=" + meetagain +
                '}';
    }
}
