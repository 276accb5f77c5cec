/*
 * Keeps teacher-side settings in the TeacherInfoProvider store: flags, a teacher type, a stored
 * time, video rules as JSON, and per-asker counters whose keys are the username plus a fixed
 * suffix. clearAll empties the whole store, per-asker counters included.
 */
package com.zero.xbzx.module.account2;

import android.text.TextUtils;

import com.zero.xbzx.api.app.mode.VideoRegulate;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.prefs.Preferences;

public class TeacherPrefs {
    private static String antonymTimeKey = "teacher_antonym_time";
    private static String abilityAuthenKey = "teacher_ability_authen";
    private static final Preferences prefs = Preferences.getInstance("TeacherInfoProvider");

    public static void clearAll() {
        if (prefs != null) {
            prefs.clear();
        }
    }

    public static long getAntonymTime() {
        // -1 means setAntonymTime has never run.
        return prefs.getLong(antonymTimeKey, -1L);
    }

    public static VideoRegulate getVideoRegulate() {
        String regulateStr = prefs.getString("video_regulate", "");
        if (TextUtils.isEmpty(regulateStr)) {
            return null;
        } else {
            // Returns null when nothing is stored; malformed text is not caught here, so a
            // JsonSyntaxException reaches the caller.
            return GsonCreator.getGson().fromJson(regulateStr, VideoRegulate.class);
        }
    }

    public static void clearGroupMeetCount(String username) {
        // Keys are built by plain concatenation, so username u1 maps to u1_group_meet_count and a
        // null username to null_group_meet_count; after removal getGroupMeetCount gives -1 again.
        prefs.remove(username + "_group_meet_count");
    }

    /**
     * The meet count the server gave for this asker, or -1 when none is stored.
     */
    public static int getGroupMeetCount(String username) {
        return prefs.getInt(username + "_group_meet_count", -1);
    }

    public static void setGroupMeetCount(String username, int count) {
        prefs.putInt(username + "_group_meet_count", count);
    }

    public static void setAntonymTime(long time) {
        prefs.putLong(antonymTimeKey, time);
    }

    public static void setAbilityAuthen(int type) {
        prefs.putInt(abilityAuthenKey, type);
    }

    public static void setWorkCardType(boolean isSelect) {
        prefs.putBoolean("work_card_type", isSelect);
    }

    public static void setSelectId(String selectId) {
        prefs.putString("teacher_select_id", selectId);
    }

    public static void setHomeWorkChanged(boolean mIsHomeWorkChanged) {
        prefs.putBoolean("teacher_home_work_change", mIsHomeWorkChanged);
    }

    public static void setNotifyNoRefresh(boolean needTip) {
        prefs.putBoolean("teacher_is_notifycation_no_refresh", needTip);
    }

    /**
     * Counts the solved groups of one asker, kept per username.
     */
    public static void onGroupSolved(String username) {
        String key = username + "_group_solved_count";
        // A missing count reads as 0, so the first call for a username stores 1;
        // clearGroupMeetCount leaves this counter, and clearAll removes it.
        prefs.putInt(key, prefs.getInt(key, 0) + 1);
    }

    public static void setTeacherType(int type) {
        prefs.putInt("teacher_type", type);
    }

    public static int getTeacherType() {
        // 0 before setTeacherType runs.
        return prefs.getInt("teacher_type", 0);
    }

    public static void setNeedRefreshTab(boolean needRefresh) {
        prefs.putBoolean("teacher_need_refresh_tab", needRefresh);
    }

    public static boolean isNeedRefreshTab() {
        return prefs.getBoolean("teacher_need_refresh_tab", false);
    }
}
