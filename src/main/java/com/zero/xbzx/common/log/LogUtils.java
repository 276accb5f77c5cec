package com.zero.xbzx.common.log;

/**
 * Logger with the short names used around the app. log and info take several parts, which are
 * joined without a separator (null parts are written as "null"). Everything goes through
 * Logger, so its level and printer settings apply.
 */
public class LogUtils extends Logger {

    private static final String DEFAULT_TAG = "LogUtils";

    private static String join(Object... parts) {
        if (parts == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(64);
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Debug-level message built from the parts.
     */
    public static int log(String tag, Object... parts) {
        return Logger.debug(tag, join(parts));
    }

    /**
     * Info-level message built from the parts; info(tag, msg) with one String is Logger's own.
     */
    public static int info(String tag, Object... parts) {
        return Logger.info(tag, join(parts));
    }

    public static int d(String tag, String msg) {
        return debug(tag, msg);
    }

    public static int e(String msg) {
        return error(DEFAULT_TAG, msg);
    }
}
