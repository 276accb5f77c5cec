package com.zero.xbzx.api.activity.mode;

import java.util.List;

/**
 * One page of a study group member search (xueba/studyGroup/user/page).
 */
public class SearchGroupMemberInfo {
    private List<StudyGroupUser> content;

    public List<StudyGroupUser> getContent() {
        return content;
    }

    public void setContent(List<StudyGroupUser> content) {
        this.content = content;
    }
}
