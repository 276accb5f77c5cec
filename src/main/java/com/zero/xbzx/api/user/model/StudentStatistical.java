/*
 * Statistics snapshot for a student: days persisted, resolved counts, teacher count, total and
 * today's durations, today's score, and a list of comment label/value pairs. It is serialised to
 * JSON through the shared Gson from GsonCreator. It has no derived logic. Each value is stored as
 * it is set.
 */
package com.zero.xbzx.api.user.model;

import com.zero.xbzx.common.okhttp.GsonCreator;

import java.util.List;

public class StudentStatistical {

    private int persistday;
    private int resolve;
    private int teachers;
    /**
     * Null until setComments runs. Each entry pairs a label with a count.
     */
    private List<Comment> comments;
    /**
     * Both duration fields are long, but their setters take int. Java widens the int argument to
     * long on assignment, so the values set here can only be in the int range.
     */
    private long todayduration;
    private long duration;
    private int todayresolve;
    private int todayscore;

    public List<Comment> getComments() {
        return comments;
    }

    public long getDuration() {
        return duration;
    }

    public int getPersistday() {
        return persistday;
    }

    public int getResolve() {
        return resolve;
    }

    public int getTeachers() {
        return teachers;
    }

    public long getTodayduration() {
        return todayduration;
    }

    public int getTodayresolve() {
        return todayresolve;
    }

    public int getTodayscore() {
        return todayscore;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    /**
     * The int argument is widened to long. For example, 3600 is stored as 3600L.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setPersistday(int persistday) {
        this.persistday = persistday;
    }

    public void setResolve(int resolve) {
        this.resolve = resolve;
    }

    public void setTeachers(int teachers) {
        this.teachers = teachers;
    }

    public void setTodayduration(int todayduration) {
        this.todayduration = todayduration;
    }

    public void setTodayresolve(int todayresolve) {
        this.todayresolve = todayresolve;
    }

    public void setTodayscore(int todayscore) {
        this.todayscore = todayscore;
    }

    /**
     * Serialises all instance fields with the shared Gson, including the nested comments list and
     * its label/value objects.
     */
    public String toJson() {
        return GsonCreator.getGson().toJson(this);
    }

    /**
     * Static nested pair of a comment label and its integer value. It holds no reference to the
     * outer statistics object.
     */
    public static class Comment {

        private String label;
        private int value;

        public String getLabel() {
            return label;
        }

        public int getValue() {
            return value;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
