package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.EditText;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small view and text helpers. The loading methods share the one dialog of LoadingDialogUtils.
 */
public final class ViewUtils {

    private static final long CLICK_INTERVAL = 1000L;
    private static long lastClickTime;

    private ViewUtils() {
    }

    public static void showLoadingDialog(Activity activity) {
        LoadingDialogUtils.showLoading(activity, null);
    }

    /**
     * Shows the loading dialog over activity (or the top activity when null) with a string
     * resource as its message.
     */
    public static void showLoadingDialogWithTip(Activity activity, int tipResId) {
        String tip = activity != null ? activity.getString(tipResId) : null;
        LoadingDialogUtils.showLoading(activity, tip);
    }

    public static void dismissLoadingDialog() {
        LoadingDialogUtils.dismissLoading();
    }

    public static void callDefaultPhone() {
        PhoneUtils.callDefaultPhone();
    }

    /**
     * Hides the middle four digits of an 11-digit number: 13812345678 gives 138****5678. Other
     * text comes back unchanged, null as "".
     */
    public static String maskPhone(String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static String formatDate(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Limits the text to maxLength characters, replacing any earlier length limit and keeping the
     * other filters.
     */
    public static void setInputFilters(EditText editText, int maxLength) {
        if (editText == null) {
            return;
        }
        List<InputFilter> filters = new ArrayList<>();
        for (InputFilter filter : editText.getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                filters.add(filter);
            }
        }
        filters.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Note the sense: true means the tap may go ahead (at least 1 s since the last accepted tap),
     * false means it came too soon.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * "12.50" gives "12.5" and "3.0" gives "3". Text that is not a number comes back unchanged.
     */
    public static String stripTrailingZeros(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        try {
            return new BigDecimal(number.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
