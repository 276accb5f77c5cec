/*
 * A serializable pair of group name and study id with an isSelected flag, suited to marking one
 * entry of a selectable list.
 */
package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;

public class WorkUpLocation implements Serializable {
    private String groupName;
    private String studyId;
    /**
     * Defaults to false; bean-style accessors expose it as the property "selected".
     */
    private boolean isSelected;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getStudyId() {
        return studyId;
    }

    public void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
