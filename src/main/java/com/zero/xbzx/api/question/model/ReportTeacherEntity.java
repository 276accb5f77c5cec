/*
 * Serializable record for one teacher entry, holding profile text, counters, ratings and subject
 * fields, all read and written through plain accessors. Its identity rests on username alone,
 * because equals and hashCode both use only that field. Hash-based collections therefore treat two
 * entries with the same username as one, whatever their other values.
 */
package com.zero.xbzx.api.question.model;

import java.io.Serializable;
import java.util.Objects;

public class ReportTeacherEntity implements Serializable {

    /**
     * answer, status, stars and meetCount are set to 0 explicitly, which matches the default a
     * Java int or long already takes.
     */
    private long answer = 0;

    private String avatar;

    private double average;

    private long favorCount;

    /**
     * Exposed through the accessor pair isFavor/setFavor, so the bean property is named favor
     * while the field is isFavor.
     */
    private boolean isFavor;

    private String labels;

    /**
     * 上一次问答的学科
     */
    private String lastSubject;

    private long meetagain;

    private String nickname;

    private double praiseRatio;

    private int status = 0;

    private String subjects;

    private String subjectsTxt;

    private int type;

    private String username;

    private int stars = 0;

    private int meetCount = 0;

    @Override
    public boolean equals(Object o) {
        if( this == o ) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // ReportTeacherEntity, even with the same username.
        if( o == null || getClass() != o.getClass() ) {
            return false;
        }
        ReportTeacherEntity that = (ReportTeacherEntity) o;
        // Objects.equals tolerates null, so two entries whose usernames are both null compare
        // equal.
        return Objects.equals( username, that.username );
    }

    public long getAnswer() {
        return answer;
    }

    public String getAvatar() {
        return avatar;
    }

    public double getAverage() {
        return average;
    }

    public long getFavorCount() {
        return favorCount;
    }

    public String getLabels() {
        return labels;
    }

    public String getLastSubject() {
        return lastSubject;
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

    public double getPraiseRatio() {
        return praiseRatio;
    }

    public int getStars() {
        return stars;
    }

    public int getStatus() {
        return status;
    }

    public String getSubjects() {
        return subjects;
    }

    public String getSubjectsTxt() {
        return subjectsTxt;
    }

    public int getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals. For a null username Objects.hash yields 31 (31 * 1 + 0),
        // so all null-username entries share one hash value.
        return Objects.hash( username );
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

    public void setFavorCount(long favorCount) {
        this.favorCount = favorCount;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public void setLastSubject(String lastSubject) {
        this.lastSubject = lastSubject;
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

    public void setPraiseRatio(double praiseRatio) {
        this.praiseRatio = praiseRatio;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubjects(String subjects) {
        this.subjects = subjects;
    }

    public void setSubjectsTxt(String subjectsTxt) {
        this.subjectsTxt = subjectsTxt;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changing the username of an entry already held in a HashSet or used as a HashMap key changes
     * its hash, and the collection will no longer find it.
     */
    public void setUsername(String username) {
        this.username = username;
    }
}
