package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * Free-space queries for the app's storage directories.
 */
public class ExternalStorage {

    private static final ExternalStorage INSTANCE = new ExternalStorage();

    private ExternalStorage() {
    }

    public static ExternalStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Bytes still available to the app on the file system holding path. A path that does not
     * exist yet is measured at its nearest existing parent; an empty or unreadable path gives 0.
     */
    public long getResidualSpace(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File dir = new File(path);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0;
        }
        try {
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes();
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }
}
