/*
 * Plain holder of four int counters with getters and setters and no other logic.
 */
package com.zero.xbzx.module.login.model;

public class TeacherLoveEvent {

    private int issues;
    private int helps;
    private int joins;
    private int activity;

    public int getActivity() {
        return activity;
    }

    public int getHelps() {
        return helps;
    }

    public int getIssues() {
        return issues;
    }

    public int getJoins() {
        return joins;
    }

    public void setActivity(int activity) {
        this.activity = activity;
    }

    public void setHelps(int helps) {
        this.helps = helps;
    }

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public void setJoins(int joins) {
        this.joins = joins;
    }
}
