package com.zero.xbzx.module.profile.data;

import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;

/**
 * What the subject picker allows the current teacher. Selection type 1 is a teacher who already
 * answers (an ability test passed); answer mode is a full-time teacher. Both may keep more
 * subjects than a newcomer.
 */
public final class SubjectSelectionState {

    private SubjectSelectionState() {
    }

    public static int getSelectionType() {
        return TeacherPrefs.getTeacherType();
    }

    public static boolean isAnswerMode() {
        return UserPrefs.isRealTeacher();
    }

    /**
     * The teacher-card (meet) count of an asker as last fetched, -1 while it is not known.
     */
    public static int getCardCount(String username) {
        return TeacherPrefs.getGroupMeetCount(username);
    }
}
