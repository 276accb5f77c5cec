/*
 * Carries one teacher's profile and statistics: nickname, avatar, labels, subjects, score, meeting
 * and answer counts, rank, average rating, praise ratio and a favourite flag. Like StudyIdMessage,
 * it is also a greenDAO PropertyConverter, storing itself as a Gson JSON string in one column and
 * parsing that string back into a new instance.
 */
package com.zero.xbzx.api.activity.mode;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.io.Serializable;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TeacherSampleStatistical implements Serializable,
        PropertyConverter<TeacherSampleStatistical, String> {
    private static final long serialVersionUID = 2L;
    /**
     * Capitalised field name; Gson takes the JSON key from the field name by default, so the key
     * here is "Id", not "id".
     */
    private Long Id;
    private String nickname;  //昵称
    private String username;
    private String avatar;   //头像
    private String labels;   //标签
    private int score;
    private int meetCount;  //约见数
    private String subjects;  //科目
    private String subjectsTxt;  //科目描述
    private long rank;  //排名
    /**
     * Primitive int, so it can never hold null even though getAnswer and one setAnswer overload
     * work with Integer.
     */
    private int answer = 0;  //答疑数
    private double average; //平均评分
    private double praiseRatio;   //好评率
    /**
     * The is-prefixed field pairs with isFavor()/setFavor(), so bean tools see the property as
     * "favor", while Gson uses "isFavor".
     */
    private boolean isFavor;

    /**
     * Sets only eight fields; username, score, meetCount, subjectsTxt, rank and isFavor keep their
     * defaults (null, 0, 0, null, 0, false).
     */
    public TeacherSampleStatistical(Long id, int answer, double average,
                                    double praiseRatio, String nickname,
                                    String avatar, String labels, String subjects) {
        Id = id;
        this.answer = answer;
        this.average = average;
        this.praiseRatio = praiseRatio;
        this.nickname = nickname;
        this.avatar = avatar;
        this.labels = labels;
        this.subjects = subjects;
    }

    public TeacherSampleStatistical() {
    }

    /**
     * Autoboxes the int field, so the returned Integer is never null.
     */
    public Integer getAnswer() {
        return answer;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getAverage() {
        return average;
    }

    public Long getId() {
        return Id;
    }

    public String getLabels() {
        return labels;
    }

    public int getMeetCount() {
        return meetCount;
    }

    public String getNickname() {
        return nickname;
    }

    public double getPraiseRatio() {
        return praiseRatio;
    }

    public long getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getSubjectsTxt() {
        return subjectsTxt;
    }

    public String getUsername() {
        return username;
    }

    public boolean isFavor() {
        return isFavor;
    }

    /**
     * Unboxes on assignment, so passing null throws NullPointerException; a primitive argument
     * such as setAnswer(5) resolves to the int overload below instead.
     */
    public void setAnswer(Integer answer) {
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

    public void setId(Long id) {
        Id = id;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setMeetCount(int meetCount) {
        this.meetCount = meetCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraiseRatio(double praiseRatio) {
        this.praiseRatio = praiseRatio;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public void setSubjectsTxt(String subjectsTxt) {
        this.subjectsTxt = subjectsTxt;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String toJson(){
        return GsonCreator.getGson().toJson(this);
    }

    @Override
    public String convertToDatabaseValue(TeacherSampleStatistical entityProperty) {
        return entityProperty.toJson();
    }

    /**
     * Returns a new object parsed from the column's JSON and leaves this converter instance
     * unchanged.
     */
    @Override
    public TeacherSampleStatistical convertToEntityProperty(String databaseValue) {
        return GsonCreator.getGson().fromJson(databaseValue,TeacherSampleStatistical.class);
    }

    /**
     * Overload for primitive arguments; the compiler picks it over setAnswer(Integer) whenever it
     * is given an int.
     */
    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
