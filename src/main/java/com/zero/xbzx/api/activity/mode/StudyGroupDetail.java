/*
 * Holds one profile summary (answer count, average, praise ratio, labels, subjects) and also acts
 * as a greenDAO PropertyConverter that stores such a summary in one text column as JSON through
 * the shared Gson. The converter methods act on their argument or build a new object, so the
 * converter instance's own fields are never read.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StudyGroupDetail implements PropertyConverter<StudyGroupDetail, String>, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed Long, so it can be null, unlike the primitive numbers below, which read 0 when unset.
     */
    private Long messageId;
    private int answer;
    private String avatar;
    private double average;
    private String labels;
    private String nickname;
    private double praiseRatio;
    private String subjects;

    /**
     * labels and nickname are neighbouring String parameters, so swapping them at a call site
     * compiles and stores each value in the other field.
     */
    public StudyGroupDetail(Long messageId, int answer, String avatar,
                            double average, String labels, String nickname,
                            double praiseRatio, String subjects) {
        this.messageId = messageId;
        this.answer = answer;
        this.avatar = avatar;
        this.average = average;
        this.labels = labels;
        this.nickname = nickname;
        this.praiseRatio = praiseRatio;
        this.subjects = subjects;
    }

    public StudyGroupDetail() {
    }

    public int getAnswer() {
        return this.answer;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public double getAverage() {
        return this.average;
    }

    public String getLabels() {
        return this.labels;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public double getPraiseRatio() {
        return this.praiseRatio;
    }

    public String getSubjects() {
        return this.subjects;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraiseRatio(double praiseRatio) {
        this.praiseRatio = praiseRatio;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    //转成json字符串
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String convertToDatabaseValue(StudyGroupDetail studyGroupDetail) {
        // Serializes the argument, not this; a null argument throws NullPointerException from
        // toJson.
        return studyGroupDetail.toJson();
    }

    @Override
    public StudyGroupDetail convertToEntityProperty(String s) {
        // Gson returns null for a null or empty string; otherwise a new instance is filled from
        // the matching JSON keys.
        return GsonCreator.getGson().fromJson(s, StudyGroupDetail.class);
    }
}
