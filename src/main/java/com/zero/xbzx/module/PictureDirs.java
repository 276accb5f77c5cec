/*
 * Supplies two picture directory paths, one taken from configuration and one named XBZX at the
 * external storage root. It creates either directory on demand when external storage is mounted
 * and logs the outcome.
 */
package com.zero.xbzx.module;

import android.os.Environment;

import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.config.ConfigFacade;

import java.io.File;

/**
 * 图片目录保存路径
 */
public class PictureDirs {
    /**
     * Read once when the class loads, so later configuration changes don't reach it.
     */
    private static final String appDir = ConfigFacade.getImageCacheDir();

    public static String getAppDir() {
        return appDir;
    }

    public static String getXbzxDir() {
        // Rebuilt on each call from the current external storage root.
        return String.format("%s%s%s", Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator, "XBZX");
    }

    /**
     * 创建应用数据目录
     */

    public static void createAppDir() {
        // When storage isn't mounted, nothing is attempted or logged.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(getAppDir());
            if (!file.exists()) {
                try {
                    // mkdir creates only the last path element; if a parent is missing it returns
                    // false and the failure is logged.
                    if (file.mkdir()) {
                        Logger.debug("PictureUtil", "mkdir success");
                    } else {
                        Logger.error("PictureUtil", "mkdir failed");
                    }
                } catch (Exception e) {
                    Logger.error("PictureUtil", "exception->" + e.toString());
                }
            }
        }
    }

    public static void createXbzxDir() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(getXbzxDir());
            if (!file.exists()) {
                try {
                    if (file.mkdir()) {
                        Logger.debug("PictureUtil", "mkdir success");
                    } else {
                        Logger.error("PictureUtil", "mkdir failed");
                    }
                } catch (Exception e) {
                    Logger.error("PictureUtil", "exception->" + e.toString());
                }
            }
        }
    }

}
