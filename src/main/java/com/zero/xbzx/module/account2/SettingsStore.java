/*
 * Keeps app-wide settings and per-user flags in one named Preferences file, mostly as static
 * getter and setter pairs that read with a fixed default. The file name is chosen once in the
 * static initializer from the debug-mode flag, so debug and non-debug runs keep separate stores.
 * Some keys are prefixed with the current user name from UserPrefs, so those values are kept per
 * account and the key read changes whenever that name changes. Object settings are stored as Gson
 * JSON text and decoded by getConfigObject or getRtcCpuConfig, which return null when the value is
 * absent or the JSON is malformed.
 */
package com.zero.xbzx.module.account2;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.chat.model.StarConfig;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;

import java.util.Map;

public class SettingsStore {

    /**
     * Base file name; the static initializer appends "_t" in debug mode or "_s" otherwise, giving
     * "common_setting_t" or "common_setting_s" before the store is opened.
     */
    private static String settingsName = "common_setting";

    /**
     * Used as "<userName>_timing_ROOM", so with user "u1" the key is "u1_timing_ROOM" and each
     * account keeps its own value.
     */
    private static String timingRoomKey = "timing_ROOM";

    private static String backTimingRoomNoHintKey = "back_timing_room_no_hint";

    private static String lexiconCodeKey = "lexicon_code";

    private static String playVoiceIngStopKey = "play_voice_ing_stop";

    private static String rtcCpuConfigKey = "rtc_cpu_config";

    private static String showStudentHomeAskKey = "show_student_home_ask";

    private static String knowledgeCodeKey = "knowledge_code";

    /**
     * The one store behind every accessor; it is assigned only in the static block, so all methods
     * use the same file for the life of the process.
     */
    private final static Preferences settings;

    static {
        // The mode is read once at class load, so changing it later does not switch this class to
        // the other file.
        if (ConfigFacade.isDebugMode()) {
            settingsName += "_t";
        } else {
            settingsName += "_s";
        }
        settings = Preferences.getInstance(settingsName);
    }

    public static void setStudentButtonPromise(boolean setStudentButtonPromise) {
        settings.putBoolean("student_button_is_promise", setStudentButtonPromise);
    }

    public static boolean isStudentButtonPromise() {
        return settings.getBoolean("student_button_is_promise", false);
    }

    public static void setFirstGuideShowVersionCode(int versionCode) {
        settings.putInt("first_guide_show_version_code", versionCode);
    }

    public static int getFirstGuideShowVersionCode() {
        return settings.getInt("first_guide_show_version_code", 0);
    }

    public static boolean isFirstRunStudent() {
        // Defaults to true, so a fresh store counts as a first run until false is stored.
        return settings.getBoolean("first_run_student", true);
    }

    public static void setFirstRunStudent(boolean firstRunStudent) {
        settings.putBoolean("first_run_student", firstRunStudent);
    }

    public static boolean isPurityAi() {
        return settings.getBoolean("is_purity_ai", false);
    }

    public static void setPurityAi(boolean isPurityAi) {
        settings.putBoolean("is_purity_ai", isPurityAi);
    }

    public static int getPopularizeChannel() {
        // -1 is what callers see before any channel has been stored.
        return settings.getInt("popularize_channel", -1);
    }

    public static void setPopularizeChannel(int popularizeChannel) {
        settings.putInt("popularize_channel", popularizeChannel);
    }

    public static boolean isOvertakeActivityOpen() {
        return settings.getBoolean("overtake_activity_is_open", false);
    }

    public static void setServicePhone(String phone) {
        settings.putString("service_phone", phone);
    }

    public static String getServicePhone() {
        String phone = settings.getString("service_phone", "");
        // A stored phone wins. Only when it is empty or absent does the method fall back to
        // servicePhone in the loaded config's sundry section, and each link of that chain is
        // null-checked first. If both are empty, the stored value is returned as read.
        if (TextUtils.isEmpty(phone) && ConfigStore.getConfig() != null &&
                ConfigStore.getConfig().sundry != null && !TextUtils.isEmpty(ConfigStore.getConfig().sundry.servicePhone)) {
            return ConfigStore.getConfig().sundry.servicePhone;
        }
        return phone;
    }

    public static void setSharkOpen(boolean isOpen) {
        settings.putBoolean("shark_open", isOpen);
    }

    public static boolean isSharkOpen() {
        // Defaults to true, so this reads as on until it is explicitly set to false.
        return settings.getBoolean("shark_open", true);
    }

    public static void setIntroductionUrl(String url) {
        settings.putString("introduction_url", url);
    }

    public static String getIntroductionUrl() {
        return settings.getString("introduction_url", "");
    }

    public static void setCorrectGroupSlidePictureGuide(boolean isCorrectGroupSlidePictureGuide) {
        settings.putBoolean("correct_group_slide_picture_guide", isCorrectGroupSlidePictureGuide);
    }

    public static boolean isCorrectGroupSlidePictureGuide() {
        // Defaults to true, so the guide counts as pending until it is cleared.
        return settings.getBoolean("correct_group_slide_picture_guide", true);
    }

    public static void setGroupSlidePictureGuide(boolean isGroupSlidePictureGuide) {
        settings.putBoolean("group_slide_picture_guide", isGroupSlidePictureGuide);
    }

    public static boolean isGroupSlidePictureGuide() {
        // Defaults to true, like the correct-group guide flag above.
        return settings.getBoolean("group_slide_picture_guide", true);
    }

    public static void setReportUrl(String url) {
        settings.putString("report_url", url);
    }

    public static void setStarConfig(StarConfig starConfig) {
        // A null config is ignored rather than clearing the key, so the previous JSON stays in
        // place.
        if (starConfig != null) {
            settings.putString("star_config", GsonCreator.getGson().toJson(starConfig));
        }
    }

    public static StarConfig getStarConfig() {
        // Returns null when nothing is stored or the JSON does not parse, so callers must
        // null-check the result.
        return getConfigObject("star_config", StarConfig.class);
    }

    public static boolean isInstructorClicked() {
        // The key embeds the current user name; for example, user "u1" reads
        // "u1_instructor_is_clicked". The result therefore follows whoever is logged in at call
        // time.
        return settings.getBoolean(UserPrefs.getUserName() + "_instructor_is_clicked", false);
    }

    public static void setInstructorClicked(boolean isClick) {
        settings.putBoolean(UserPrefs.getUserName() + "_instructor_is_clicked", isClick);
    }

    /**
     * Any object Gson can serialise is accepted. Only JSON text is kept, so it must be read back
     * through getSundryConfig with a class that matches its fields.
     */
    public static <T> void setSundryConfig(T sundryConfig) {
        if (sundryConfig != null) {
            settings.putString("sundry_config", GsonCreator.getGson().toJson(sundryConfig));
        }
    }

    public static <T> T getSundryConfig(Class<T> clazz) {
        return getConfigObject("sundry_config", clazz);
    }

    public static boolean isBackTimingRoomNoHint() {
        return settings.getBoolean(backTimingRoomNoHintKey, false);
    }

    public static void setBackTimingRoomNoHint(boolean noHint) {
        settings.putBoolean(backTimingRoomNoHintKey, noHint);
    }

    public static String getTimingRoom() {
        // Uses the same per-user key as setTimingRoom and clearTimingRoom; an empty string means
        // no room is stored for this user.
        return settings.getString(UserPrefs.getUserName() + "_" + timingRoomKey, "");
    }

    public static void setTimingRoom(String room) {
        settings.putString(UserPrefs.getUserName() + "_" + timingRoomKey, room);
    }

    /**
     * Removes only the current user's entry and leaves other users' timing room keys untouched.
     */
    public static void clearTimingRoom() {
        settings.remove(UserPrefs.getUserName() + "_" + timingRoomKey);
    }

    public static int getLexiconCode() {
        return settings.getInt(lexiconCodeKey, 0);
    }

    public static void setLexiconCode(int lexiconCode) {
        settings.putInt(lexiconCodeKey, lexiconCode);
    }

    public static void setKnowledgeCode(int knowledgeCode) {
        settings.putInt(SettingsStore.knowledgeCodeKey, knowledgeCode);
    }

    public static void setAutoStart(boolean set) {
        settings.putBoolean("key_auto_start", set);
    }

    public static void setCropTip(boolean set) {
        settings.putBoolean("key_crop_tip", set);
    }

    /**
     * The stored key is named play_voice_ing_stop, and the setter's parameter is called stop, so
     * the boolean means whatever callers pass as stop.
     */
    public static boolean isPlayVoiceIng() {
        return settings.getBoolean(playVoiceIngStopKey, false);
    }

    public static void setPlayVoiceIng(boolean stop) {
        settings.putBoolean(playVoiceIngStopKey, stop);
    }

    /**
     * Defaults to true, so voice counts as open until false is stored.
     */
    public static boolean isVoiceOpen() {
        return settings.getBoolean("voice_open", true);
    }

    public static void setVoiceOpen(boolean open) {
        settings.putBoolean("voice_open", open);
    }

    public static void setLoginAgreementChecked(boolean yes) {
        settings.putBoolean("login_agreement_check_state", yes);
    }

    public static boolean isLoginAgreementChecked() {
        return settings.getBoolean("login_agreement_check_state", false);
    }

    public static void setSplashAgreed(boolean yes) {
        settings.putBoolean("splash_is_agree", yes);
    }

    public static boolean isSplashAgreed() {
        return settings.getBoolean("splash_is_agree", false);
    }

    public static void setShowMessageTabGuide(boolean show) {
        settings.putBoolean("is_show_message_tab_guid", show);
    }

    public static boolean isShowMessageTabGuide() {
        // Defaults to true, so the message tab guide shows until it is cleared.
        return settings.getBoolean("is_show_message_tab_guid", true);
    }

    public static void setShowMyGuide(boolean show) {
        settings.putBoolean("is_show_my_guide", show);
    }

    public static boolean isShowMyGuide() {
        // Defaults to true, like the other guide flags.
        return settings.getBoolean("is_show_my_guide", true);
    }

    public static boolean isShowStudyGuide() {
        return settings.getBoolean("is_show_study_guide", true);
    }

    public static void setShowStudyGuide(boolean showStudyGuide) {
        settings.putBoolean("is_show_study_guide", showStudyGuide);
    }

    public static boolean isShowStudyHintPop() {
        return settings.getBoolean("is_show_study_hint_pop", true);
    }

    public static void setShowStudyHintPop(boolean showStudyHintPop) {
        settings.putBoolean("is_show_study_hint_pop", showStudyHintPop);
    }

    /**
     * Despite the setter-style name, this stores a long timestamp, not a flag, under
     * show_student_home_ask.
     */
    public static void setShowStudentHomeAsk(long lastShowTime) {
        settings.putLong(showStudentHomeAskKey, lastShowTime);
    }

    public static void setRtcCpuConfig(Map<String, Integer> map) {
        // A null map is skipped so the old value survives. Any serialisation exception is printed
        // and swallowed, which leaves the previously stored JSON unchanged.
        if (map != null) {
            try {
                settings.putString(rtcCpuConfigKey, GsonCreator.getGson().toJson(map));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Map<String, Integer> getRtcCpuConfig() {
        // Null is the default here, unlike the empty-string defaults elsewhere, so a missing key
        // skips parsing and returns null.
        String value = settings.getString(rtcCpuConfigKey, null);
        if (value != null) {
            try {
                // The anonymous TypeToken subclass keeps the Map<String, Integer> generic type at
                // run time. Gson needs that type to build Integer values instead of its default
                // number type. Malformed text is printed and the method returns null.
                return GsonCreator.getGson().fromJson(value, new TypeToken<Map<String, Integer>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static String getReportUrl() {
        return settings.getString("report_url", "");
    }

    /**
     * Shared decoder for JSON-backed settings. An empty or absent key and malformed JSON both
     * yield null, and a JsonSyntaxException is printed rather than rethrown.
     */
    public static <T> T getConfigObject(String key, Class<T> clazz) {
        String pre = settings.getString(key, "");
        if (!TextUtils.isEmpty(pre)) {
            try {
                return GsonCreator.getGson().fromJson(pre, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Set while a chat image preview is open, so leaving the chat screen for the preview keeps
     * the chat session.
     */
    public static void setImagePreviewing(boolean previewing) {
        settings.putBoolean("image_previewing", previewing);
    }

    public static boolean isImagePreviewing() {
        // Defaults to false, so no preview counts as open until one is flagged.
        return settings.getBoolean("image_previewing", false);
    }
}
