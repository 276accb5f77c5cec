/*
 * Static accessors over one preference store named "share_data" that hold boolean UI flags for the
 * student side. Each getter and setter pair shares one literal key, so a key renamed in only one
 * of the two makes reads fall back to the default.
 */
package com.zero.xbzx.module.prefs;

import com.zero.xbzx.common.prefs.Preferences;

public class StudentPrefs {

    private static final Preferences prefs = Preferences.getInstance("share_data");

    public static boolean isStudentHomeFirstQuestion(){
        // Defaults to true, so the flag reads as set until setStudentHomeFirstQuestion stores
        // false.
        return prefs.getBoolean("student_home_first_question",true);
    }

    public static boolean isStudentConvertNotHint(){
        return prefs.getBoolean("student_convert_not_hint",false);
    }

    public static boolean isStudentGroupChatWellDot(){
        return prefs.getBoolean("student_group_chat_well_dot",false);
    }

    public static void setHomeActivityBtn(boolean firstIn){
        prefs.putBoolean("home_activity_btn",firstIn);
    }

    public static void setStudentHomeFirstQuestion(boolean isFirstIn){
        prefs.putBoolean("student_home_first_question",isFirstIn);
    }

    public static void setStudentConvertNotHint(boolean isChecked){
        prefs.putBoolean("student_convert_not_hint",isChecked);
    }

    public static void setStudentGroupChatWellDot(boolean first){
        prefs.putBoolean("student_group_chat_well_dot",first);
    }

}
