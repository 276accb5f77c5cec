package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.os.Environment;

/**
 * Storage checks made before media is played or saved.
 */
public class FileHelper {

    private FileHelper() {
    }

    /**
     * True when shared external storage is mounted read-write.
     */
    public static boolean isSdCardExist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
