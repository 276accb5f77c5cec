package com.zero.xbzx.module.im.record;

import com.zero.xbzx.module.account2.TeacherPrefs;

/**
 * Whether an explanation video can be recorded straight away. The recorder paces each part of
 * the video (greeting, analysis, explanation, knowledge, closing words) by the recording rules the
 * server gave; while none are stored, the chat shows the recording tips before opening it.
 */
public final class RecordChecker {

    private RecordChecker() {
    }

    public static boolean isAvailable() {
        return TeacherPrefs.getVideoRegulate() != null;
    }
}
