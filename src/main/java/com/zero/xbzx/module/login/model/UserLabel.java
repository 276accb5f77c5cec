/*
 * Serializable holder for a user's labels: an id, an academic string and three string arrays for
 * tutors, grades and labels.
 */
package com.zero.xbzx.module.login.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户标签
 */
public class UserLabel implements Serializable {

    private String id;
    private String academic;
    private String[] tutors;
    private String[] grades;
    private String[] labels;

    public String getAcademic() {
        return academic;
    }

    public String[] getGrades() {
        return grades;
    }

    public String[] getLabels() {
        return labels;
    }

    public String[] getTutors() {
        return tutors;
    }

    /**
     * Reads the field named id; getUserId and setUserId are the only accessors for it, and
     * toString prints it as "id".
     */
    public String getUserId() {
        return id;
    }

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public void setGrades(String[] grades) {
        this.grades = grades;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public void setTutors(String[] tutors) {
        this.tutors = tutors;
    }

    public void setUserId(String userId) {
        id = userId;
    }

    @Override
    public String toString() {
        // Arrays.toString shows the array contents, or "null" when an array is unset.
        return "UserLabel{"
                + "id='" + id + '\''
                + ", academic='" + academic + '\''
                + ", tutors=" + Arrays.toString(tutors)
                + ", grades=" + Arrays.toString(grades)
                + ", labels=" + Arrays.toString(labels)
                + '}';
    }
}
