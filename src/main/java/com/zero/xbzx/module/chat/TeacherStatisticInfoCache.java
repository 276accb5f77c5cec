package com.zero.xbzx.module.chat;

import android.text.TextUtils;

import com.zero.xbzx.api.evaluation.model.TeacherAnswerStaticInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of the answer statistics shown on a chat's teacher card, keyed by teacher id,
 * plus whether the answering side has already sent an image and a video in the open chat. It is
 * cleared when the chat repository is reset (sign-out).
 */
public class TeacherStatisticInfoCache {

    private static final Map<String, TeacherAnswerStaticInfo> STATISTICS = new ConcurrentHashMap<>();
    private static volatile boolean sendImageEnabled = true;
    private static volatile boolean sendVideoEnabled = true;

    private TeacherStatisticInfoCache() {
    }

    public static void saveTeacherStatistic(String teacherId, TeacherAnswerStaticInfo info) {
        if (TextUtils.isEmpty(teacherId)) {
            return;
        }
        if (info == null) {
            STATISTICS.remove(teacherId);
        } else {
            STATISTICS.put(teacherId, info);
        }
    }

    public static TeacherAnswerStaticInfo getTeacherStatistic(String teacherId) {
        return TextUtils.isEmpty(teacherId) ? null : STATISTICS.get(teacherId);
    }

    public static boolean isSendImageEnabled() {
        return sendImageEnabled;
    }

    public static void setSendImageEnabled(boolean enabled) {
        sendImageEnabled = enabled;
    }

    public static boolean isSendVideoEnabled() {
        return sendVideoEnabled;
    }

    public static void setSendVideoEnabled(boolean enabled) {
        sendVideoEnabled = enabled;
    }

    public static void clear() {
        STATISTICS.clear();
        sendImageEnabled = true;
        sendVideoEnabled = true;
    }
}
