/*
 * Plain holder for a course's descriptive texts, tied to the course by courseId: five string
 * fields with getters and setters and no validation, so any field may be null.
 */
package com.zero.xbzx.api.course.model;

public class CourseIntroduction {
    private String content;
    private String courseId;
    private String gain;
    private String introduction;
    private String teacher;

    public String getContent() {
        return content;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getGain() {
        return gain;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setGain(String gain) {
        this.gain = gain;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

}
