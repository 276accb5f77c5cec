/*
 * Serializable wrapper that pairs one StudyGroup with its list of StudyGroupUser entries, so both
 * can be passed around as a single object; toString prints both parts.
 */
package com.zero.xbzx.api.activity.mode;

import java.io.Serializable;
import java.util.List;

public class CreatStudyGroup implements Serializable {
    private StudyGroup studyGroup;

    /**
     * The setter keeps the caller's list reference without copying, so later changes to that list
     * show up here.
     */
    private List<StudyGroupUser> studyGroupUsers;


    public StudyGroup getStudyGroup() {
        return studyGroup;
    }

    public List<StudyGroupUser> getStudyGroupUsers() {
        return studyGroupUsers;
    }

    public void setStudyGroup(StudyGroup studyGroup) {
        this.studyGroup = studyGroup;
    }

    public void setStudyGroupUsers(List<StudyGroupUser> studyGroupUsers) {
        this.studyGroupUsers = studyGroupUsers;
    }

    @Override
    public String toString() {
        return "CreatStudyGroup{" +
                "studyGroup=" + studyGroup +
                ", studyGroupUsers=" + studyGroupUsers +
                '}';
    }
}
