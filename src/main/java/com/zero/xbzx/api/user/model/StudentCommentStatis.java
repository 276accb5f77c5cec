/*
 * Counters for six kinds of student comment, held as ints that start at 0. It has getters, setters
 * and a toString for logging, and no derived values.
 */
package com.zero.xbzx.api.user.model;

public class StudentCommentStatis {

    /**
     * Each counter is a primitive int, so an unset value reads 0, never null.
     */
    private int meticulous;

    private int motivated;

    private int optimistic;

    private int polite;

    private int quiz;

    private int teachers;

    public int getMeticulous() {
        return meticulous;
    }

    public int getMotivated() {
        return motivated;
    }

    public int getOptimistic() {
        return optimistic;
    }

    public int getPolite() {
        return polite;
    }

    public int getQuiz() {
        return quiz;
    }

    public int getTeachers() {
        return teachers;
    }

    public void setMeticulous(int meticulous) {
        this.meticulous = meticulous;
    }

    public void setMotivated(int motivated) {
        this.motivated = motivated;
    }

    public void setOptimistic(int optimistic) {
        this.optimistic = optimistic;
    }

    public void setPolite(int polite) {
        this.polite = polite;
    }

    public void setQuiz(int quiz) {
        this.quiz = quiz;
    }

    public void setTeachers(int teachers) {
        this.teachers = teachers;
    }

    /**
     * Fields are printed in a different order from their declaration: teachers comes first and
     * quiz comes last. For example, all zeros give StudentCommentStatis{teachers=0, motivated=0,
     * polite=0, meticulous=0, optimistic=0, quiz=0}.
     */
    @Override
    public String toString() {
        return "StudentCommentStatis{" +
                "teachers=" + teachers +
                ", motivated=" + motivated +
                ", polite=" + polite +
                ", meticulous=" + meticulous +
                ", optimistic=" + optimistic +
                ", quiz=" + quiz +
                '}';
    }
}
