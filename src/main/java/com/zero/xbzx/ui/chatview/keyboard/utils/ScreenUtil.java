/*
 * Reads pixel sizes from the display metrics of the app-wide context held by AppContext, fetching
 * the metrics anew on every call rather than caching them.
 */
package com.zero.xbzx.ui.chatview.keyboard.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.zero.xbzx.AppContext;

/**
 * Display size of the default display, in pixels.
 */
public class ScreenUtil {

    private ScreenUtil() {
    }

    private static DisplayMetrics metrics() {
        Context context = AppContext.getInstance().getContext();
        return context.getResources().getDisplayMetrics();
    }

    public static int getDisplayWidth() {
        return metrics().widthPixels;
    }

    public static int getDisplayHeight() {
        return metrics().heightPixels;
    }
}
