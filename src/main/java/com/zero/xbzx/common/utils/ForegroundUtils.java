package com.zero.xbzx.common.utils;

import android.content.Context;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.format.ForegroundChecker;

/**
 * Static shortcut to ForegroundChecker for the application context.
 */
public final class ForegroundUtils {

    private ForegroundUtils() {
    }

    /**
     * True when no process of this package is in the foreground, and also before AppContext is
     * set up.
     */
    public static boolean isAppInBackground() {
        AppContext app = AppContext.getInstance();
        Context context = app == null ? null : app.getContext();
        if (context == null) {
            return true;
        }
        return !ForegroundChecker.getInstance().isAppForeground(context);
    }
}
