package com.zero.xbzx.ui.chatview;

/**
 * Intent extra keys, cache keys and codes shared by the chat, study-group and task screens.
 */
public final class Constants {

    private Constants() {
    }

    /** Emoticon keyboard action: a big image emoticon was tapped (it is sent, not inserted). */
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;

    // Intent / bundle extras
    public static final String TASK_ID = "task_id";
    public static final String TASK_TOPIC_CREATE = "task_topic_create";
    public static final String TASK_TOPIC_MESSAGE = "task_topic_message";
    public static final String TASK_TOPIC_OBJECT = "task_topic_object";
    public static final String TITLE_TEXT_CONTENT = "title_text_content";
    public static final String WORK_USER_NAME_RESULT = "work_user_name_result";
    public static final String ACTIVITY_TITLE_SIGN = "activity_title_sign";
    public static final String GROUP_STUDY = "group_study";

    // SpCache keys
    public static final String SUNDRY_LIST = "sundry_list";
    public static final String SUBJECT_OBJECT = "subject_object";
    public static final String STUDENT_LOTTO_CONFIG = "student_lotto_config";
    public static final String TEACHER_CREATE_GROUP_STUDY_DATA = "teacher_create_group_study_data";
    public static final String TEACHER_CREATE_GROUP_SERVE = "teacher_create_group_serve";

    // QQ group keys (the "k" parameter of a QQ group join link) for the student groups of each
    // school stage; fill in the keys of the real groups.
    public static final String STUDENT_JOIN_GROUP_PRIMARY = "YOUR_QQ_GROUP_KEY_PRIMARY";
    public static final String STUDENT_JOIN_GROUP_MIDDLE = "YOUR_QQ_GROUP_KEY_MIDDLE";
    public static final String STUDENT_JOIN_GROUP_HIGH = "YOUR_QQ_GROUP_KEY_HIGH";
}
