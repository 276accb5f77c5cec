package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.zero.xbzx.R;

import java.text.DateFormat;
import java.text.ParseException;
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

    /**
     * 默认时间格式化，年-月-日 时:分:秒
     */
    public static String formatDefault(long time) {
        return format(time, getDefaultFormat());
    }

    private static final ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();
    private static String minuteUnit = "分钟";
    private static String secondUnit = "秒";

    private static SimpleDateFormat getDefaultFormat() {
        SimpleDateFormat format = formatCache.get();
        if (format == null) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            formatCache.set(format);
        }
        return format;
    }

    /**
     * 按指定格式格式化时间
     *
     * @param time time in millis
     */
    public static String format(long time, @NonNull DateFormat df) {
        return df.format(new Date(time));
    }

    /**
     * 智能显示 1小时内或今天的时间，显示几点几分；
     * 昨天显示"昨天"，今年内显示月/日，否则显示年/月/日
     */
    public static String formatSmart(long time) {
        long now = System.currentTimeMillis();
        long delta = now - time;
        if (delta < 0L) {
            delta = 100L;
        }
        if (delta < 60 * 60 * 1000) {
            // 小于1小时，显示几点几分
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            return formatter.format(time);
        } else {
            long todayTimeMillis = getTodayStartMillis();
            if (time >= todayTimeMillis) {
                return String.format("%tR", time);
            } else if (time >= todayTimeMillis - 24 * 60 * 60 * 1000) {
                return String.format("昨天", time);
            } else {
                SimpleDateFormat formatter;
                Calendar nowCalendar = Calendar.getInstance();
                nowCalendar.setTimeInMillis(System.currentTimeMillis());
                Calendar argCalendar = Calendar.getInstance();
                argCalendar.setTimeInMillis(time);
                if (nowCalendar.get(Calendar.YEAR) == argCalendar.get(Calendar.YEAR)) {
                    formatter = new SimpleDateFormat("MM/dd");
                } else {
                    formatter = new SimpleDateFormat("yyyy/MM/dd");
                }
                return formatter.format(time);
            }
        }
    }

    /**
     * 格式化时长：秒
     */
    public static String formatDuration(long duration) {
        int h = (int) (duration / 3600);
        int m = (int) (duration % 3600 / 60);
        int s = (int) (duration % 60);
        StringBuilder builder = new StringBuilder();
        if (h != 0) {
            builder.append(h)
                    .append("小时")
                    .append(m)
                    .append("分")
                    .append(s)
                    .append("秒");
        } else {
            if (m != 0) {
                builder.append(m)
                        .append("分")
                        .append(s)
                        .append("秒");
            } else {
                builder.append(s)
                        .append("秒");
            }
        }
        return builder.toString();
    }

    public static String formatMinuteSecond(long milliseconds) {
        StringBuilder stringBuilder = new StringBuilder();
        if (milliseconds < 1000) {
            return "0分钟";
        }
        long seconds = milliseconds / 1000;
        long minute = seconds / 60;
        long second = seconds % 60;
        if (minute > 0) {
            stringBuilder.append(minute).append(minuteUnit);
        }
        if (second > 0) {
            stringBuilder.append(second).append(secondUnit);
        }
        return stringBuilder.toString();
    }

    /**
     * @return 返回当天 0时的毫秒数
     */
    private static long getTodayStartMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 当前时间是否为指定的日子
     *
     * @param timeInMillis 指定日期
     * @param now          当前时间
     */
    public static boolean isSameDay(long timeInMillis, long now) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(now);
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * 当前时间是否为今天
     */
    public static boolean isToday(long time) {
        long today = getTodayStartMillis();
        return time >= today
                && time < today + 24 * 60 * 60 * 1000;
    }

    /**
     * 格式 **时分 例如：12:01
     */
    public static String formatHourMinute(long timeInMillis) {
        return new SimpleDateFormat("HH:mm").format(new Date(timeInMillis));
    }

    public static String formatTimeOfDay(Context context, long timeInMillis) {

        SimpleDateFormat formatHour = new SimpleDateFormat("HH");
        SimpleDateFormat formatHourMinute = new SimpleDateFormat("HH:mm");

        try {
            String hourStr = formatHour.format(timeInMillis);

            StringBuilder dayTime = new StringBuilder();
            int hour = Integer.parseInt(hourStr);
            if (hour >= 0 && hour <= 6) {
                dayTime.append(context.getString(R.string.before_dawn));
            } else if (hour > 6 && hour <= 12) {
                dayTime.append(context.getString(R.string.morning));
            } else if (hour > 12 && hour <= 18) {
                dayTime.append(context.getString(R.string.afternoon));
            } else if (hour > 18 && hour <= 24) {
                dayTime.append(context.getString(R.string.night));
            }

            dayTime.append(formatHourMinute.format(timeInMillis));

            return dayTime.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * 格式 **年**月**时**分 例如：2017-10-10 12:01
     */
    public static String formatYearMinute(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(timeInMillis));
    }

    /**
     * 格式 **月**日 * 时**分 例如：10-10 12:01
     */
    public static String formatMonthDayMinute(long timeInMillis) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(timeInMillis));
    }

    /**
     * 格式 **月**日
     */
    public static String formatMonthDay(long timeInMillis) {
        return new SimpleDateFormat("MM-dd").format(new Date(timeInMillis));
    }

    /**
     * 根据日期，显示/隐藏 View
     * 作用：相邻项时间重复时，隐藏掉：天
     *
     * @param views 需要显示/隐藏 的 view
     */
    public static void setVisibilityByDate(long time1, long time2, View... views) {
        if (views == null || views.length <= 0) {
            return;
        }
        String day1 = DateUtils.formatMonthDay(time1);
        String day2 = DateUtils.formatMonthDay(time2);
        if (!TextUtils.equals(day1, day2)) {
            for (View view : views) {
                view.setVisibility(View.VISIBLE);
            }
        } else {
            for (View view : views) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 格式 **年**月**日
     */
    public static String formatDate(long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(timeInMillis);
    }

    /**
     * 格式 **年**月**日 比如：2016/04/01
     */
    public static String formatSlashDate(long timeInMillis) {
        return new SimpleDateFormat("yyyy/MM/dd").format(timeInMillis);
    }

    /**
     * 按默认格式解析，年-月-日 时:分:秒
     */
    public static long parseDefault(String source) {
        return parse(source, getDefaultFormat());
    }

    public static long parse(String source, @NonNull DateFormat format) {
        try {
            return format.parse(source).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
