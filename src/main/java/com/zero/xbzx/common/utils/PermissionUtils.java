package com.zero.xbzx.common.utils;

import com.zero.xbzx.AppContext;

/**
 * Permission checks that need no Activity; they read the application context.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Whether the app may show a floating window over other apps.
     */
    public static boolean hasFloatWindowPermission() {
        AppContext appContext = AppContext.getInstance();
        return appContext != null && FloatWindowUtils.canDrawOverlays(appContext.getContext());
    }
}
