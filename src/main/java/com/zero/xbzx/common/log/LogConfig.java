/*
 * Holds static switches for console logging and trace files, both false until configure runs, and
 * the trace directory under the external storage root.
 */
package com.zero.xbzx.common.log;

import android.os.Environment;

import java.io.File;

/**
 * 日志开关与trace文件目录的配置
 */
public class LogConfig {

    private static boolean fileEnabled;
    private static boolean enabled;

    /**
     * Computed once at class load by joining the storage root, XBZX and trace with the platform
     * separator.
     */
    private static String traceDir = String.format("%s%s%s%s%s",
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            File.separator, "XBZX", File.separator, "trace");

    static String getTraceDir() {
        return traceDir;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static boolean isFileEnabled() {
        return fileEnabled;
    }

    public static void configure(boolean traceFileEnabled, boolean logEnabled) {
        fileEnabled = traceFileEnabled;
        enabled = logEnabled;
    }
}
