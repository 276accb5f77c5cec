/*
 * Per-user set of label lists for attributes, flags and problems. It has plain accessors only, and
 * each setter stores the caller's list reference as given.
 */
package com.zero.xbzx.api.user.model;

import java.util.List;

public class LabelConfig {

    /**
     * All three lists are null until their setter runs. The class keeps the same reference it was
     * given, so later changes made through that reference are visible here.
     */
    private List<String> attributes;
    private List<String> flags;
    private List<String> problems;
    private String username;

    public List<String> getAttributes() {
        return attributes;
    }

    public List<String> getFlags() {
        return flags;
    }

    public List<String> getProblems() {
        return problems;
    }

    public String getUsername() {
        return username;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }

    public void setFlags(List<String> flags) {
        this.flags = flags;
    }

    public void setProblems(List<String> problems) {
        this.problems = problems;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
