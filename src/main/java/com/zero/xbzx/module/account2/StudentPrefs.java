/*
 * Stores the student side's local settings as static setter and getter pairs over one named
 * preference store, each pair tied to one fixed key and each getter giving a default when the key
 * is absent. Objects such as comment tags and the main screen config are kept as JSON text made by
 * the shared Gson instance and parsed back on read. The grade list alone goes to a separate
 * private SharedPreferences file, so clearAll leaves it in place. The ask-state time and the
 * account's creation time both depend on UserPrefs: the cloud offset corrects the ask time, and
 * the stored create-time text is converted to milliseconds here.
 */
package com.zero.xbzx.module.account2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.evaluation.CommentTagsResult;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.login.model.UserLabelTreeNode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudentPrefs {
    /**
     * Key for the student id written by setStudentCacheId and read by getStudentId; its text
     * serves only as a key name.
     */
    private static String studentIdKey = "0";
    private static String informKey = "xb_inform";
    private static String activityTitleKey = "student_activity_title";
    private static String activityTimeKey = "student_activity_time";
    private static String askStateKey = "save_ask_state";
    private static String askTimeKey = "save_ask_time";
    private static String lottoInfoKey = "student_lotto_innfo";
    private static String onceCardVipKey = "onece_card_vip";
    private static String versionCodeKey = "version_code";
    private static String startNewChallengeKey = "start_new_challenge";
    private static String homeMessageNewChallengeKey = "home_message_new_challenge";
    private static String newChallengeLongTimeKey = "new_challenge_long_time";
    public static String againMeetTeacherRemindKey = "again_meet_teacher_remind";
    public static String remindChooseTeacherCardKey = "remind_choose_teacher_card_not_show";

    private static String openHintKey = "is_show_open_hint";
    private static String commentTagKey = "comment_tag";
    private static String commentTagType4Key = "comment_tag_type_4";

    /**
     * Every method except the grade-data pair uses this store; it is opened once when the class
     * loads, under the name StudentInfoProvider.
     */
    private static final Preferences prefs = Preferences.getInstance("StudentInfoProvider");

    public static void setSaveAskState(boolean saveAskState) {
        prefs.putBoolean(askStateKey, saveAskState);
        // Stored as local time minus the cloud offset from UserPrefs, so it follows the server
        // clock: local 1,000,500 with offset 500 stores 1,000,000. With no offset saved the offset
        // is 0 and plain local time is kept.
        prefs.putLong(askTimeKey, System.currentTimeMillis() - UserPrefs.getCloudTime());
    }

    public static void setCloseHintOpenNotificationTime(long time) {
        prefs.putLong("close_hint_open_notification_time", time);
    }

    public static void saveCommentTags(CommentTagsResult commentTagsResult, String type) {
        // A null result writes nothing, so the tags stored earlier stay readable.
        if (commentTagsResult == null) return;
        // Only type "4" goes under commentTagType4Key; null, empty and any other type share
        // commentTagKey, the same split getCommentTags makes from the group's method.
        if (!TextUtils.isEmpty(type) && "4".equals(type)) {
            prefs.putString(commentTagType4Key, GsonCreator.getGson().toJson(commentTagsResult));
        } else {
            prefs.putString(commentTagKey, GsonCreator.getGson().toJson(commentTagsResult));
        }
    }

    public static void saveStudentActivity(String studentActivityTitle, String studentActivityTime) {
        prefs.putString(activityTitleKey, studentActivityTitle);
        prefs.putString(activityTimeKey, studentActivityTime);
    }

    public static void saveGradeData(List<UserLabelTreeNode> data) {
        // The grade list lives in its own file, USER_LIST, rather than in prefs, so it survives
        // clearAll.
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String result = gson.toJson(data);
        SharedPreferences.Editor editor = sp.edit();
        if (editor != null) {
            // Clearing first leaves grade_data as the only entry in that file after the commit.
            editor.clear();
        }
        editor.putString("grade_data", result);
        // commit writes synchronously, so a getGradeData call right after sees the new list.
        editor.commit();
    }

    public static void saveChallengeInfo(int newChallName, long time) {
        prefs.putInt(homeMessageNewChallengeKey, newChallName);
        // The challenge value and its time are written together so the two getters describe the
        // same challenge.
        prefs.putLong(newChallengeLongTimeKey, time);
    }

    public static void setStudentCacheId(String studentCacheId) {
        prefs.putString(studentIdKey, studentCacheId);
    }

    public static void setUserNew(boolean isUserNew) {
        prefs.putBoolean("user_is_new", isUserNew);
    }

    public static void setOvertakeShare(boolean mIsOvertakeShare) {
        prefs.putBoolean("is_overtake_share", mIsOvertakeShare);
    }

    public static void setRemindSignIn(boolean remindSignIn) {
        prefs.putBoolean("is_remind_sign_in", remindSignIn);
    }

    public static void setAskFirstDialogShown(boolean shown) {
        prefs.putBoolean("is_showed_ask_first_dialog", shown);
    }

    public static void setOpenHintShown(boolean openHintShown) {
        prefs.putBoolean(openHintKey, openHintShown);
    }

    public static void setCommentTagLoadTime(long time) {
        prefs.putLong("load_comment_tag_time", time);
    }

    public static void setMiscLoadTime(long time) {
        prefs.putLong("load_misc_time", time);
    }

    public static void setMyTimingLoadTime(long time) {
        prefs.putLong("load_my_timing_time", time);
    }

    public static void setLottoInfoShown(boolean lottoInfoShow) {
        prefs.putBoolean(lottoInfoKey, lottoInfoShow);
    }

    public static void saveMainActivityConfig(Object config) {
        // A null config writes nothing and keeps the last JSON; getMainActivityConfig hands back
        // that raw text, or "" before any save.
        if (config != null) {
            prefs.putString("main_activity_config", GsonCreator.getGson().toJson(config));
        }
    }

    public static void setRemindChooseTeacherCard(boolean notShow) {
        prefs.putBoolean(remindChooseTeacherCardKey, notShow);
    }

    public static void setSignInDialogTime(long time) {
        prefs.putLong("show_sign_in_dialog_time", time);
    }

    public static void setSignInTime(long time) {
        prefs.putLong("sign_in_time", time);
    }

    public static void setNewChallengeState(int state) {
        prefs.putInt(startNewChallengeKey, state);
    }

    public static void setVersionCode(int versionCode) {
        prefs.putInt(versionCodeKey, versionCode);
    }

    public static void setOnceCardVip(boolean vip) {
        prefs.putBoolean(onceCardVipKey, vip);
    }

    public static void setInformShown(boolean informShown) {
        prefs.putBoolean(informKey, informShown);
    }

    public static void clearAll() {
        // Empties only the StudentInfoProvider store; the USER_LIST grade data and the UserPrefs
        // and TeacherPrefs stores are untouched.
        if (prefs != null) {
            prefs.clear();
        }
    }

    public static boolean isAgainMeetTeacherRemind() {
        return prefs.getBoolean(againMeetTeacherRemindKey, false);
    }

    public static void setAgainMeetTeacherRemind(boolean again) {
        prefs.putBoolean(againMeetTeacherRemindKey, again);
    }

    public static boolean isAskStateSaved() {
        return prefs.getBoolean(askStateKey, false);
    }

    public static long getCloseHintOpenNotificationTime() {
        return prefs.getLong("close_hint_open_notification_time", 0L);
    }

    public static CommentTagsResult getCommentTags(AoGroup aoGroup) {
        String result;
        // aoGroup must not be null, as its method is read first; method "4" selects the type-4
        // tags as saveCommentTags stored them.
        if ("4".equals(aoGroup.getMethod())) {
            result = prefs.getString(commentTagType4Key, "");
        } else {
            result = prefs.getString(commentTagKey, "");
        }
        // Returns null both when nothing was saved and when the stored text is not valid JSON for
        // CommentTagsResult, so callers handle null either way.
        if (!TextUtils.isEmpty(result)) {
            try {
                return GsonCreator.getGson().fromJson(result, CommentTagsResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static List<UserLabelTreeNode> getGradeData() {
        SharedPreferences sp = AppContext.getInstance().getContext().getSharedPreferences("USER_LIST", Context.MODE_PRIVATE);
        String string = sp.getString("grade_data", "");
        // The TypeToken keeps the element type, which erasure would lose, so Gson builds
        // UserLabelTreeNode objects rather than generic maps. With nothing saved the text is ""
        // and the result is null, not an empty list.
        List<UserLabelTreeNode> difficulty = GsonCreator.getGson().fromJson(string, new TypeToken<List<UserLabelTreeNode>>() {
        }.getType());
        return difficulty;
    }

    public static int getHomeMessageNewChallenge() {
        return prefs.getInt(homeMessageNewChallengeKey, 0);
    }

    public static long getNewChallengeLongTime() {
        return prefs.getLong(newChallengeLongTimeKey, 0L);
    }

    public static String getStudentId() {
        return prefs.getString(studentIdKey, "");
    }

    public static long getCommentTagLoadTime() {
        return prefs.getLong("load_comment_tag_time", 0L);
    }

    public static long getMiscLoadTime() {
        return prefs.getLong("load_misc_time", 0L);
    }

    public static long getMyTimingLoadTime() {
        return prefs.getLong("load_my_timing_time", 0L);
    }

    public static boolean isLottoInfoShown() {
        // Returns true before setLottoInfoShown has stored any value.
        return prefs.getBoolean(lottoInfoKey, true);
    }

    public static String getMainActivityConfig() {
        return prefs.getString("main_activity_config", "");
    }

    public static long getSignInDialogTime() {
        return prefs.getLong("show_sign_in_dialog_time", 0L);
    }

    public static long getSignInTime() {
        return prefs.getLong("sign_in_time", 0L);
    }

    public static int getStartNewChallenge() {
        // -1 marks that setNewChallengeState has never run.
        return prefs.getInt(startNewChallengeKey, -1);
    }

    public static String getTwActivityConfig() {
        return prefs.getString("tw_activity_config", "");
    }

    public static int getVersionCode() {
        return prefs.getInt(versionCodeKey, 0);
    }

    public static boolean isOnceCardVip() {
        // Defaults to true before setOnceCardVip runs, unlike most flags here.
        return prefs.getBoolean(onceCardVipKey, true);
    }

    public static boolean isInformShown() {
        return prefs.getBoolean(informKey, false);
    }

    public static boolean isOvertakeShare() {
        return prefs.getBoolean("is_overtake_share", false);
    }

    public static boolean isRemindSignIn() {
        // Defaults to true until setRemindSignIn stores a value.
        return prefs.getBoolean("is_remind_sign_in", true);
    }

    public static boolean isAskFirstDialogShown() {
        return prefs.getBoolean("is_showed_ask_first_dialog", false);
    }

    public static boolean isOpenHintShown() {
        return prefs.getBoolean(openHintKey, false);
    }

    /**
     * When setSaveAskState last ran, in server-corrected time; 0 before that.
     */
    public static long getSaveAskTime() {
        return prefs.getLong(askTimeKey, 0L);
    }

    /**
     * The account's creation time (UserPrefs.getCreateTime) in milliseconds: a number is taken as
     * it is, "yyyy-MM-dd HH:mm:ss" and "yyyy-MM-dd" are parsed; anything else gives 0.
     */
    public static long getCreateTime() {
        String createTime = UserPrefs.getCreateTime();
        if (TextUtils.isEmpty(createTime)) {
            return 0L;
        }
        createTime = createTime.trim();
        // Only all-digit text is taken as epoch milliseconds; a leading sign or a decimal point
        // sends it on to the date patterns.
        if (createTime.matches("\\d+")) {
            try {
                return Long.parseLong(createTime);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        // The pattern with a time is tried first because parse accepts text whose start matches:
        // the date-only pattern would read a full timestamp and drop its hours, minutes and
        // seconds.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                // A new formatter per attempt keeps calls independent, as SimpleDateFormat holds
                // parse state; the text is read in the device's default time zone, and text with
                // hours and minutes but no seconds fails the first pattern and is read by the
                // second as midnight of its date.
                Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(createTime);
                if (date != null) {
                    return date.getTime();
                }
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return 0L;
    }
}
