/*
 * Static logging facade over android.util.Log. The level helpers and the object and JSON variants
 * all end in logMessage, which drops null or overlong tags and writes only while the global
 * LogConfig switch is on. The object variants join their arguments with no separator, and the JSON
 * variant pretty-prints the text first. printObjects alone goes through the shared LogPrinter
 * instead. Return values are what android.util.Log returns, or 0 when nothing was written.
 */
package com.zero.xbzx.common.log;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class Logger {
    /**
     * Shared printer, used only by printObjects and fixed at class load.
     */
    private static LogPrinter printer = DefaultLogPrinter.getInstance();

    public static int verbose(String tag, String msg) {
        return logMessage(tag, LogLevel.Verbose, null, msg);
    }

    public static int debug(String tag, String msg) {
        return logMessage(tag, LogLevel.Debug, null, msg);
    }

    public static int info(String tag, String msg) {
        return logMessage(tag, LogLevel.Info, null, msg);
    }

    public static int warn(String tag, String msg) {
        return logMessage(tag, LogLevel.Warn, null, msg);
    }

    public static int error(String tag, String msg) {
        return logMessage(tag, LogLevel.Error, null, msg);
    }

    /**
     * Trims the text and, when it starts with a brace or bracket and parses, re-renders it with
     * two-space indentation, so " {"a":1} " becomes a three-line object. Invalid JSON yields the
     * trimmed text. Null text yields null, because the failed trim is caught.
     */
    public static String formatJson(String text) {
        String ret = text;
        try {
            String t = text.trim();
            ret = t;
            if (t.startsWith("{")) {
                JSONObject obj = new JSONObject(t);
                ret = obj.toString(2);
            } else if (t.startsWith("[")) {
                JSONArray arr = new JSONArray(t);
                ret = arr.toString(2);
            }
        } catch (Exception e) {
            // 不是合法的JSON时返回去掉首尾空白的原文本
        }
        return ret;
    }

    /**
     * Print the objects through the log printer.
     *
     * @param tag     The log tag
     * @param objects the objects to be logged.
     */
    public static int printObjects(String tag, Object... objects) {
        return printer.print(tag, objects);
    }

    /**
     * Send a debug log message built from the objects.
     *
     * @param tag     The log tag
     * @param objects the objects to be logged.
     */
    public static int debugObjects(String tag, Object... objects) {
        // Builds one string with no separators, and a null element becomes a marker naming its
        // index, so ("id=", null, 5) logs "id=Logger Error Object number: 1 is equal to null5". A
        // null array logs an empty message.
        StringBuilder sb = new StringBuilder(64);
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] == null) {
                    sb.append("Logger Error Object number: ");
                    sb.append(i);
                    sb.append(" is equal to null");
                } else {
                    sb.append(String.valueOf(objects[i]));
                }

            }
        }

        // Logged at Debug level, so it obeys the same enabled switch and tag-length rule as debug.
        return logMessage(tag, LogLevel.Debug, null, sb.toString());
    }

    /**
     * Send an error log message built from the objects.
     *
     * @param tag     The log tag
     * @param objects the objects to be logged.
     */
    public static int errorObjects(String tag, Object... objects) {
        // Same concatenation as debugObjects, but sent at Error level.
        StringBuilder sb = new StringBuilder(64);
        if (objects != null) {
            for (int i = 0; i < objects.length; i++) {
                if (objects[i] == null) {
                    sb.append("Logger Error Object number: ");
                    sb.append(i);
                    sb.append(" is equal to null");
                } else {
                    sb.append(String.valueOf(objects[i]));
                }

            }
        }

        return logMessage(tag, LogLevel.Error, null, sb.toString());
    }

    /**
     * 输出JSON格式的文本
     */
    public static int debugJson(String tag, String json) {
        return debug(tag, formatJson(json));
    }

    /**
     * Log messages by log level if logging is enabled, or do nothing
     */
    @SuppressWarnings("incomplete-switch")
    static int logMessage(String tag, LogLevel loglevel, Throwable t, String msg) {
        int ret = 0;

        // Tags that are null or longer than 23 characters are dropped before any level check, and
        // 0 is returned.
        if (tag == null || tag.length() > 23) {
            return ret;
        }

        // Each case logs only when isLoggable allows it and passes the throwable only when one is
        // given; Fatal has no case, so it logs nothing and returns 0.
        switch (loglevel) {
            case Verbose:
                if (isLoggable(tag, Log.VERBOSE)) {
                    if (t == null)
                        ret = Log.v(tag, msg);
                    else
                        ret = Log.v(tag, msg, t);
                }
                break;
            case Debug:
                if (isLoggable(tag, Log.DEBUG)) {
                    if (t == null)
                        ret = Log.d(tag, msg);
                    else
                        ret = Log.d(tag, msg, t);
                }
                break;
            case Info:
                if (isLoggable(tag, Log.INFO)) {
                    if (t == null)
                        ret = Log.i(tag, msg);
                    else
                        ret = Log.i(tag, msg, t);
                }
                break;
            case Warn:
                if (isLoggable(tag, Log.WARN)) {
                    if (t == null)
                        ret = Log.w(tag, msg);
                    else
                        ret = Log.w(tag, msg, t);
                }
                break;
            case Error:
                if (isLoggable(tag, Log.ERROR)) {
                    if (t == null)
                        ret = Log.e(tag, msg);
                    else
                        ret = Log.e(tag, msg, t);
                }
                break;
            case Assert:
                if (isLoggable(tag, Log.ASSERT)) {
                    if (t == null)
                        ret = Log.wtf(tag, msg);
                    else
                        ret = Log.wtf(tag, msg, t);
                }
                break;
        }

        return ret;
    }

    // only the global switch decides; tag and priority are not checked
    private static boolean isLoggable(String tag, int priviledge) {
        return LogConfig.isEnabled();
    }
}
