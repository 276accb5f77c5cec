/*
 * Static boolean flags for the teacher side, kept in the preference store named "UserAuthProvider"
 * rather than the student store. Every getter here returns false when its key has never been
 * written.
 */
package com.zero.xbzx.module.prefs;

import com.zero.xbzx.common.prefs.Preferences;

public class TeacherPrefs {

    private static final Preferences prefs = Preferences.getInstance("UserAuthProvider");

    @SuppressWarnings("WeakerAccess")
    public static boolean isTeacherAnswerTest() {
        return prefs.getBoolean("key_teacher_answer_test",false);
    }

    public static boolean isTeacherAnswerTestGuide(){
        return prefs.getBoolean("teacher_answer_test_guide",false);
    }

    public static boolean isTeacherChatTaskFirst(){
        return prefs.getBoolean("teacher_chat_task_first",false);
    }

    public static void setTeacherAnswerTest(boolean isVisible) {
        prefs.putBoolean("key_teacher_answer_test",isVisible);
    }

    /**
     * Stores under "teacher_chat_guidance", a key distinct from "teacher_answer_test_guide", which
     * is the key read above.
     */
    public static void setTeacherChatGuidance(boolean first){
        prefs.putBoolean("teacher_chat_guidance",first);
    }

    public static void setTeacherChatTaskFirst(boolean isClicked){
        prefs.putBoolean("teacher_chat_task_first",isClicked);
    }


}
