/*
 * Validates mainland mobile numbers, Chinese real names and resident ID numbers with anchored
 * patterns, plus date and check-character rules for IDs, and dials the service phone. Dialling
 * tries a direct call first and falls back to the dialer, then to a toast, when the call cannot
 * start.
 */
package com.zero.xbzx.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.ui.UIToast;

import java.util.Collection;
import java.util.regex.Pattern;

/**
 * Checks for phone numbers, real names and ID card numbers, and dialling the service phone.
 */
public final class PhoneUtils {

    /**
     * A 1, then 3 to 9, then nine more digits, so exactly 11 digits.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * "·" may only join two runs of Chinese characters, never lead or trail; the length limit is
     * checked separately in isValidName.
     */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    /**
     * One weight for each of the first 17 characters; the check character is ID_CHECK_CODES[sum %
     * 11].
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private PhoneUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * An 11-digit mainland mobile number, e.g. 13812345678.
     */
    public static boolean isValidPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }

    public static boolean isMobileNumber(String phone) {
        return isValidPhone(phone);
    }

    /**
     * Like isValidPhone, but spaces and dashes typed between the digits are ignored.
     */
    public static boolean isPhoneNumber(String phone) {
        // Whitespace and dashes are removed anywhere, so "138 1234-5678" is checked as
        // 13812345678.
        return phone != null && isValidPhone(phone.replaceAll("[\\s-]", ""));
    }

    /**
     * Two to twenty Chinese characters, optionally joined by "·" (as in transliterated names).
     */
    public static boolean isValidName(String name) {
        if (name == null) {
            return false;
        }
        String trimmed = name.trim();
        // The length is taken after trimming and includes any "·", so two Chinese characters is
        // the shortest accepted name.
        return trimmed.length() >= 2 && trimmed.length() <= 20 && CHINESE_NAME.matcher(trimmed).matches();
    }

    /**
     * An 18-character resident ID number with a valid birth date and check character.
     */
    public static boolean isValidIdCard(String id) {
        if (id == null || !ID_18.matcher(id.trim()).matches()) {
            return false;
        }
        // Upper-casing lets a final 'x' compare equal to 'X' in ID_CHECK_CODES.
        String value = id.trim().toUpperCase();
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        if (!isValidDate(value.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // For example a remainder of 0 requires '1' and a remainder of 2 requires 'X' as the last
        // character.
        return ID_CHECK_CODES[sum % 11] == value.charAt(17);
    }

    /**
     * Accepts an 18-character ID (see isValidIdCard) or an old 15-digit one with a valid date.
     */
    public static boolean isValidIdentity(String id) {
        if (id == null) {
            return false;
        }
        String value = id.trim();
        if (ID_15.matcher(value).matches()) {
            // A 15-digit number stores a six-digit yyMMdd date at 6 to 11 and has no check
            // character, so only the date is checked, with "19" put in front of the year.
            return isValidDate("19" + value.substring(6, 12));
        }
        return isValidIdCard(value);
    }

    private static boolean isValidDate(String yyyyMMdd) {
        // Expects exactly eight digits, which both callers guarantee through their patterns; other
        // input would make parseInt throw.
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        int[] days = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // 2000 is a leap year but 1900 is not, so 19000229 is rejected; years below 1900 are
        // rejected outright and there is no upper bound.
        boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        int max = (month == 2 && leap) ? 29 : days[month - 1];
        return day <= max;
    }

    /**
     * Calls the service phone (SettingsStore.getServicePhone()). With CALL_PHONE granted it dials
     * directly; without it the dialer opens with the number filled in.
     */
    public static void callDefaultPhone() {
        String phone = SettingsStore.getServicePhone();
        if (TextUtils.isEmpty(phone)) {
            UIToast.show("暂未获取到客服电话");
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        Context context = activity;
        // With no foreground activity the application context is used, which is why the intents
        // below need FLAG_ACTIVITY_NEW_TASK.
        if (context == null) {
            AppContext app = AppContext.getInstance();
            context = app == null ? null : app.getContext();
        }
        if (context == null) {
            // Without any context the method returns silently, with no toast.
            return;
        }
        Uri uri = Uri.parse("tel:" + phone);
        Intent call = new Intent(Intent.ACTION_CALL, uri);
        if (activity == null) {
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(call);
        } catch (SecurityException | ActivityNotFoundException e) {
            Intent dial = new Intent(Intent.ACTION_DIAL, uri);
            if (activity == null) {
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(dial);
            } catch (ActivityNotFoundException e2) {
                // Reached only when no dialer app handles ACTION_DIAL either.
                UIToast.show("无法拨打电话：" + phone);
            }
        }
    }

    public static void callCustomerService() {
        // Same behaviour as callDefaultPhone.
        callDefaultPhone();
    }
}
