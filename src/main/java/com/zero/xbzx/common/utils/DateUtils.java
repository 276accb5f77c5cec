package com.zero.xbzx.common.utils;

import android.app.Activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting, the service working hours, and shortcuts to the shared loading dialog (see
 * LoadingDialogUtils).
 */
public final class DateUtils {

    /** Service hours: from 08:00 (inclusive) to 22:00 (exclusive), local time. */
    public static final int WORK_START_HOUR = 8;
    public static final int WORK_END_HOUR = 22;

    private DateUtils() {
    }

    public static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * True between WORK_START_HOUR and WORK_END_HOUR of the device's local time.
     */
    public static boolean isWorkTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= WORK_START_HOUR && hour < WORK_END_HOUR;
    }

    public static void showLoading(Activity activity) {
        LoadingDialogUtils.showLoading(activity, null);
    }

    public static void showLoading(Activity activity, int messageResId) {
        LoadingDialogUtils.showLoading(activity, activity != null ? activity.getString(messageResId) : null);
    }

    public static void hideLoading() {
        LoadingDialogUtils.dismissLoading();
    }

    public static void dismissLoading() {
        LoadingDialogUtils.dismissLoading();
    }
}
