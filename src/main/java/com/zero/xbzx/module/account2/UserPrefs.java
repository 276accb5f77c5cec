/*
 * Holds the signed-in account's profile fields, tokens, login state and the offset between the
 * local and server clocks, in one store whose name depends on the build mode. saveUserInfo spreads
 * a UserInfo over individual keys and also keeps it whole as JSON for getUserInfo. getAuthToken
 * returns the stored token header once logged in, and otherwise a Basic header built from the
 * client credentials. The clock offset set through setServerTimestamp is what StudentPrefs
 * subtracts when it stamps the ask time. checkLoginOrRedirect gates actions on login by opening
 * the login screen when the user is logged out.
 */
package com.zero.xbzx.module.account2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.api.pay.model.VipUser;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.module.login.model.UserInfo;

public class UserPrefs {
    public static int defaultCountdown = 60;

    /**
     * buildAuthHeader replaces this with a name chosen per build before joining it with
     * clientSecret.
     */
    private static String clientName = "YOUR_CLIENT_ID";
    private static String clientSecret = "YOUR_CLIENT_SECRET";

    private static String prefsName = "login_setting";

    private static final Preferences prefs;

    /**
     * Used only as a key name; getCreateTime returns whatever text setCreateTime stored under it,
     * not this literal.
     */
    private static String createTimeKey = "2019-9-9";
    /**
     * Also only a key name, for the text setGrade stores.
     */
    private static String gradeKey = "二年级";
    private static String educationKey = "";
    private static String newFlagKey = "student_user_new_flag";
    private static String genderKey = "user_gender";
    private static String inviteTeacherKey = "student_invite_teacher_on";
    private static String inviteStudentKey = "student_invite_student_on";
    private static String loginTimeKey = "login_time";
    private static String answerTimeKey = "loading_answer_time";
    private static String userInfoKey = "user_info";
    private static String jpushIdSetKey = "is_push_jpush_id";
    private static String groupStudyTimeKey = "group_study_long_time";
    private static String vipUserKey = "vip_user_key";
    private static String loadVipUserTimeKey = "load_vip_user_time";
    private static String studyDataLoadedKey = "study_data_is_load";
    private static String szAiTokenKey = "sz_ai_token";
    private static String bindingSzGradeKey = "is_binding_sz_grade";

    static {
        // Debug builds open login_setting_t and the rest login_setting_s, so the two never share
        // stored accounts or tokens. The key fields above are set before this block runs, since
        // static initializers run in source order, and prefs, being final, must be assigned here.
        if (ConfigFacade.isDebugMode()) {
            prefsName += "_t";
        } else {
            prefsName += "_s";
        }
        prefs = Preferences.getInstance(prefsName);
    }

    public static String getUserName() {
        return prefs.getString("key_user_name", "");
    }

    public static void setStudyDataLoaded(boolean studyDataLoaded) {
        prefs.putBoolean(studyDataLoadedKey, studyDataLoaded);
    }

    public static int getNewFlag() {
        return prefs.getInt(newFlagKey, 0);
    }

    public static void setSzAiToken(String szAiToken) {
        prefs.putString(szAiTokenKey, szAiToken);
    }

    public static String getNickname() {
        return prefs.getString("key_user_nickname", "");
    }

    public static void setTeacherNotifyEnabled(boolean isOpen) {
        prefs.putBoolean("key_teacher_notifycations", isOpen);
    }

    public static String getPhone() {
        return prefs.getString("key_user_phone", "");
    }

    public static void saveUserInfo(UserInfo userInfo) {
        // A null UserInfo writes nothing, leaving the stored profile as it was.
        if (userInfo != null) {
            setEducation(userInfo.getEducation());
            setCreateTime(userInfo.getCreateTime());
            setGender(userInfo.getGender());
            setNewFlag(userInfo.getNewFlag());
            setAvatar(userInfo.getAvatar());
            setUsername(userInfo.getUsername());
            setNickname(userInfo.getNickname());
            setPhone(userInfo.getPhone());
            setPassword(userInfo.getPassword());
            // A new flag of 1 or more turns the fill-info tip flag on; 0 or below turns it off.
            if (userInfo.getNewFlag() >= 1) {
                setFillInfoTipShown(true);
            } else {
                setFillInfoTipShown(false);
            }
            // The full JSON is written after the single keys, so getUserInfo and the single
            // getters agree once the call returns.
            prefs.putString(userInfoKey, GsonCreator.getGson().toJson(userInfo));
        }
    }

    public static String getRealName() {
        return prefs.getString("key_user_real_name", "");
    }

    public static void saveVipUser(VipUser vipUser) {
        // A null VipUser keeps the previous one.
        if (vipUser != null) {
            prefs.putString(vipUserKey, GsonCreator.getGson().toJson(vipUser));
        }
    }

    public static String getRose() {
        return prefs.getString("key_user_rose", "");
    }

    public static String getUserInfoJson() {
        return prefs.getString(userInfoKey, "");
    }

    public static VipUser getVipUser() {
        String vipUserStr = prefs.getString(vipUserKey, "");
        // Returns null when nothing is saved or the text does not parse as a VipUser.
        if (!TextUtils.isEmpty(vipUserStr)) {
            try {
                return GsonCreator.getGson().fromJson(vipUserStr, VipUser.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static int getCheckState() {
        // -1 before setCheckState runs.
        return prefs.getInt("key_check_state", -1);
    }

    public static boolean isLoggedIn() {
        return prefs.getBoolean("key_is_login", false);
    }

    public static boolean isEducationFilled() {
        return prefs.getBoolean("key_user_education", false);
    }

    public static boolean isBindingSzGrade() {
        return prefs.getBoolean(bindingSzGradeKey, false);
    }

    public static Boolean isPushJpushIdSet() {
        return prefs.getBoolean(jpushIdSetKey, false);
    }

    public static boolean isRealTeacher() {
        return prefs.getBoolean("key_reall_teacher", false);
    }

    public static boolean checkLoginOrRedirect() {
        // Returns true with no side effects when logged in; otherwise it opens the login screen
        // and returns false, so callers stop their action.
        if (UserPrefs.isLoggedIn()) {
            return true;
        }

        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            // With no activity on the stack, the application context starts the login screen, and
            // Android requires FLAG_ACTIVITY_NEW_TASK for a start from a non-activity context.
            Intent intent = new Intent(AppContext.getInstance().getContext(), ConfigFacade.getLoginActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        } else {
            // From the top activity the login screen opens in that activity's task.
            activity.startActivity(new Intent(activity, ConfigFacade.getLoginActivity()));
        }
        return false;
    }

    public static void setUpdateAppDownloadId(long downloadId) {
        prefs.putLong("update_app_downloadId", downloadId);
    }

    public static void saveAuthToken(String tokenType, String accessToken) {
        // Stored as type and token joined by one space, for example Bearer followed by a space and
        // the token, the exact value getAuthToken returns when logged in.
        prefs.putString("key_auth_token", tokenType + " " + accessToken);
    }

    public static void saveTokens(String accessToken, String refreshToken) {
        prefs.putString("key_access_token", accessToken);
        // Access and refresh tokens are written as a pair; both read back "" until saved.
        prefs.putString("key_refresh_token", refreshToken);
    }

    public static void setCloudTime(long cloudTime) {
        // Holds local time minus server time in milliseconds; StudentPrefs subtracts it when
        // stamping the ask time.
        prefs.putLong("cloud_time", cloudTime);
    }

    public static void setFirstMainViewTime(long time) {
        prefs.putLong("the_first_time_in_mainview", time);
    }

    public static void setCreateTime(String createTime) {
        prefs.putString(createTimeKey, createTime);
    }

    public static void setEducation(String education) {
        prefs.putString(educationKey, education);
    }

    public static void setGrade(String grade) {
        prefs.putString(gradeKey, grade);
    }

    public static void setTeacherTestResultDescribe(String describe) {
        prefs.putString("teacher_test_result_describe", describe);
    }

    public static void setAvatar(String avatar) {
        prefs.putString("key_user_avatar", avatar);
    }

    public static void setGender(int gender) {
        prefs.putInt(genderKey, gender);
    }

    public static void clearAll() {
        // Empties the store for the current build mode only, which makes isLoggedIn false and
        // drops the stored tokens.
        if (prefs != null) {
            prefs.clear();
        }
    }

    public static void setUsername(String username) {
        prefs.putString("key_user_name", username);
    }

    public static String getAccessToken() {
        return prefs.getString("key_access_token", "");
    }

    public static void setNewFlag(int grade) {
        prefs.putInt(newFlagKey, grade);
    }

    public static long getUpdateAppDownloadId() {
        // -1 before any download id is stored.
        return prefs.getLong("update_app_downloadId", -1L);
    }

    public static void setNickname(String nickname) {
        prefs.putString("key_user_nickname", nickname);
    }

    public static String buildAuthHeader() {
        // The client name is picked on each call, checking debug mode first and then the test
        // server, with a third name otherwise; the choice is written back to clientName.
        if (ConfigFacade.isDebugMode()) {
            clientName = "YOUR_TEACHER_CLIENT_ID";
        } else {
            if (ConfigFacade.isTestServer()) {
                clientName = "YOUR_PARENT_CLIENT_ID";
            } else {
                clientName = "YOUR_STUDENT_CLIENT_ID";
            }
        }
        // Base64 of name:secret in the platform default charset; Base64.DEFAULT adds line breaks,
        // which the pattern strips along with any other whitespace or asterisk, so the header
        // stays on one line.
        String token = Base64.encodeToString((clientName + ":" + clientSecret).getBytes(), Base64.DEFAULT).replaceAll("[\\s*\t\n\r]", "");
        // The Basic prefix makes this an HTTP Basic Authorization value.
        return "Basic " + token;
    }

    public static String getAuthToken() {
        // The Basic header is built on every call, even when the stored one is returned; it is
        // also the result when logged in with no stored header, and always when logged out,
        // whatever token is saved.
        String defaultToken = buildAuthHeader();
        if (UserPrefs.isLoggedIn()) {
            return prefs.getString("key_auth_token", defaultToken);
        } else {
            return defaultToken;
        }
    }

    public static void setPassword(String password) {
        prefs.putString("key_user_password", password);
    }

    public static long getCloudTime() {
        // 0 before any server time is seen, meaning local time is used unchanged.
        return prefs.getLong("cloud_time", 0L);
    }

    public static void setPhone(String phone) {
        prefs.putString("key_user_phone", phone);
    }

    public static long getCodeDownTime() {
        return prefs.getLong("key_code_down_time", 0L);
    }

    public static void setRealName(String realName) {
        prefs.putString("key_user_real_name", realName);
    }

    public static void setRose(String rose) {
        prefs.putString("key_user_rose", rose);
    }

    public static long getFirstMainViewTime() {
        return prefs.getLong("the_first_time_in_mainview", 0L);
    }

    public static void setCheckState(int checkState) {
        prefs.putInt("key_check_state", checkState);
    }

    public static long getGroupStudyTime() {
        return prefs.getLong(groupStudyTimeKey, 0L);
    }

    public static void setCodeDownTime(long downTime) {
        prefs.putLong("key_code_down_time", downTime);
    }

    public static String getIcNumber() {
        return prefs.getString("key_ic_number", "");
    }

    public static void setCountdownTime(int countdown) {
        prefs.putInt("key_countdown_time", countdown);
    }

    public static boolean isInviteStudentOn() {
        return prefs.getBoolean(inviteStudentKey, false);
    }

    public static void setFillInfoTipShown(boolean needShow) {
        prefs.putBoolean("is_fill_info_tip", needShow);
    }

    public static boolean isInviteTeacherOn() {
        return prefs.getBoolean(inviteTeacherKey, false);
    }

    public static void setHasFilledUserInfo(boolean filled) {
        prefs.putBoolean("key_has_filled_user_info", filled);
    }

    public static long getLoadVipUserTime() {
        return prefs.getLong(loadVipUserTimeKey, 0L);
    }

    public static void setGroupStudyTime(long studyTime) {
        prefs.putLong(groupStudyTimeKey, studyTime);
    }

    public static long getAnswerTime() {
        return prefs.getLong(answerTimeKey, 0L);
    }

    public static void setEducationFilled(boolean filled) {
        prefs.putBoolean("key_user_education", filled);
    }

    public static long getLoginTime() {
        return prefs.getLong(loginTimeKey, 0L);
    }

    public static void setIcNumber(String icNumber) {
        prefs.putString("key_ic_number", icNumber);
    }

    public static String getRefreshToken() {
        return prefs.getString("key_refresh_token", "");
    }

    public static void setInviteFlags(boolean inviteTeacher, boolean inviteStudent) {
        prefs.putBoolean(inviteTeacherKey, inviteTeacher);
        prefs.putBoolean(inviteStudentKey, inviteStudent);
    }

    public static long getSplashTime() {
        return prefs.getLong("splash_time", 0L);
    }

    public static void setBindingSzGrade(boolean binding) {
        prefs.putBoolean(bindingSzGradeKey, binding);
    }

    public static String getCreateTime() {
        return prefs.getString(createTimeKey, "");
    }

    public static void setPushJpushIdSet(boolean is) {
        prefs.putBoolean(jpushIdSetKey, is);
    }

    public static String getEducation() {
        return prefs.getString(educationKey, "2122");
    }

    public static void setRealTeacher(boolean is) {
        prefs.putBoolean("key_reall_teacher", is);
    }

    public static String getGrade() {
        return prefs.getString(gradeKey, "");
    }

    public static void setLoadVipUserTime(long time) {
        prefs.putLong(loadVipUserTimeKey, time);
    }

    public static boolean isStudyDataLoaded() {
        return prefs.getBoolean(studyDataLoadedKey, false);
    }

    public static void setAnswerTime(long answerTime) {
        prefs.putLong(answerTimeKey, answerTime);
    }

    public static String getSzAiToken() {
        // Returns null rather than an empty string when nothing is stored, so callers must check
        // for null.
        return prefs.getString(szAiTokenKey, null);
    }

    public static void setLoggedIn(boolean isLogin) {
        // This flag decides both checkLoginOrRedirect and which header getAuthToken returns.
        prefs.putBoolean("key_is_login", isLogin);
    }

    public static String getTeacherTestResultDescribe() {
        return prefs.getString("teacher_test_result_describe", "");
    }

    public static void setLoginTime(long loginTime) {
        prefs.putLong(loginTimeKey, loginTime);
    }

    public static String getAvatar() {
        return prefs.getString("key_user_avatar", "");
    }

    public static void setUserRegisterStatus(boolean is) {
        prefs.putBoolean("user_register_status", is);
    }

    public static int getGender() {
        // -1 before setGender runs or saveUserInfo stores a gender.
        return prefs.getInt(genderKey, -1);
    }

    public static void setSplashTime(long splashTime) {
        prefs.putLong("splash_time", splashTime);
    }

    public static UserInfo getUserInfo() {
        // Returns null when nothing is saved or the JSON does not parse as UserInfo.
        String userStr = prefs.getString(userInfoKey, "");
        if (!TextUtils.isEmpty(userStr)) {
            try {
                return GsonCreator.getGson().fromJson(userStr, UserInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void setStudentCode(String studentCode) {
        prefs.putString("key_student_code", studentCode);
    }

    /**
     * Reads the store once so the file is loaded before the first real read needs it.
     */
    public static void init() {
        prefs.getString("key_user_name", "");
    }

    public static void setTokenSaved(boolean saved) {
        prefs.putBoolean("key_token_saved", saved);
    }

    public static boolean isTokenSaved() {
        return prefs.getBoolean("key_token_saved", false);
    }

    /**
     * Keeps the offset of the local clock to the server's, the same value setCloudTime takes:
     * local 1,000,500 and server 1,000,000 give 500. A null timestamp changes nothing.
     */
    public static void setServerTimestamp(Long serverTimestamp) {
        // Zero and negative timestamps are ignored as well, keeping the previous offset.
        if (serverTimestamp != null && serverTimestamp > 0) {
            setCloudTime(System.currentTimeMillis() - serverTimestamp);
        }
    }

    public static void setAskTime(long askTime) {
        // This ask time uses its own key, apart from the ask time StudentPrefs stores.
        prefs.putLong("loading_ask_time", askTime);
    }

    public static long getAskTime() {
        return prefs.getLong("loading_ask_time", 0L);
    }

    /**
     * The account balance text last stored with setBalance, "" until then.
     */
    public static String getBalance() {
        return prefs.getString("key_user_balance", "");
    }

    public static void setBalance(String balance) {
        prefs.putString("key_user_balance", balance);
    }
}
