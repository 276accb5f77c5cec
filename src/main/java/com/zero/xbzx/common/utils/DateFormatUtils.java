package com.zero.xbzx.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats millisecond timestamps with the app's named patterns or a given pattern, in the
 * device's time zone.
 */
public final class DateFormatUtils {

    private DateFormatUtils() {
    }

    /**
     * Named patterns. The constant name spells the pattern ("_" stands for "-", "$" for "."); a
     * trailing digit marks a variant with other separators.
     */
    public enum DateFormat2 {
        yyyy_MM_dd("yyyy-MM-dd"),
        yyyy_MM_dd_HH_mm("yyyy-MM-dd HH:mm"),
        yyyy_MM_dd_HH_mm_ss2("yyyy/MM/dd HH:mm:ss"),
        yyyy_MM_dd_HH_mm_ss3("yyyy年MM月dd日 HH:mm:ss"),
        yyyy$MM$dd("yyyy.MM.dd"),
        MM_dd1("MM月dd日"),
        MM_dd_HH_mm2("MM月dd日 HH:mm"),
        hh_MM("HH:mm");

        private final String pattern;

        DateFormat2(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    public enum DateFormat {
        MM_dd_HH_mm("MM-dd HH:mm");

        private final String pattern;

        DateFormat(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private static String formatPattern(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    public static String format(DateFormat2 format, long timeMillis) {
        return formatPattern(format.getPattern(), timeMillis);
    }

    public static String format(DateFormat format, long timeMillis) {
        return formatPattern(format.getPattern(), timeMillis);
    }

    public static String format(long timeMillis, String pattern) {
        return formatPattern(pattern, timeMillis);
    }

    public static String formatWithPattern(long timeMillis, String pattern) {
        return formatPattern(pattern, timeMillis);
    }

    /**
     * yyyy-MM-dd.
     */
    public static String formatDate(long timeMillis) {
        return format(DateFormat2.yyyy_MM_dd, timeMillis);
    }

    public static String formatDate(DateFormat2 format, long timeMillis) {
        return format(format, timeMillis);
    }

    /**
     * Relative display: the time of day for today, "昨天" for yesterday, otherwise the date (see
     * DateUtils.formatSmart).
     */
    public static String formatTime(long timeMillis) {
        return DateUtils.formatSmart(timeMillis);
    }
}
