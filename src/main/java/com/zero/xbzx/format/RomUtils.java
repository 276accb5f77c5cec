package com.zero.xbzx.format;

import android.os.Build;

import com.zero.xbzx.common.utils.RomChecks;

/**
 * Which way StatusBarUtils sets dark status-bar text on this device's ROM.
 */
public class RomUtils {

    /**
     * 1 for MIUI, 2 for Flyme, 3 for the standard flags of Android 6 and later, 0 when none applies.
     */
    public static int getRomType() {
        if (RomChecks.isXiaomi()) {
            return 1;
        }
        if (RomChecks.isMeizu()) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= 23 ? 3 : 0;
    }

    /**
     * The standard light-status-bar flag exists from Android 6 on.
     */
    public static boolean isDarkModeSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
