/*
 * Describes a referring user as a plain data holder: avatar, username, nickname, description,
 * labels and a target text, with numeric learn days, issue count and praise ratio. No logic beyond
 * getters and setters.
 */
package com.zero.xbzx.api.activity.mode;

import java.util.List;

public class Referrer {




    private String avatar;
    /**
     * An int code with no values defined in this class. It reads as 0 when never set.
     */
    private int client;
    private String username;
    private String nickname;
    private String description;

    private int learnDays;
    private int issues;
    /**
     * Stored as a double with no range enforced here, and it is 0.0 when never set.
     */
    private double praiseRatio;

    /**
     * The setter keeps the given list reference, so it may be null or shared with the caller.
     */
    private List<String> labels;
    private String target;

    public String getAvatar() {
        return avatar;
    }

    public int getClient() {
        return client;
    }

    public String getDescription() {
        return description;
    }

    public int getIssues() {
        return issues;
    }

    public List<String> getLabels() {
        return labels;
    }

    public int getLearnDays() {
        return learnDays;
    }

    public String getNickname() {
        return nickname;
    }

    public double getPraiseRatio() {
        return praiseRatio;
    }

    public String getTarget() {
        return target;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIssues(int issues) {
        this.issues = issues;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public void setLearnDays(int learnDays) {
        this.learnDays = learnDays;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPraiseRatio(double praiseRatio) {
        this.praiseRatio = praiseRatio;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setUsername(String username) {
        this.username = username;
    }


}
