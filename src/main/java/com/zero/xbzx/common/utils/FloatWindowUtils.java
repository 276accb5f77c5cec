package com.zero.xbzx.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Overlay ("悬浮窗") permission: checks it and opens the system page where the user grants it.
 */
public class FloatWindowUtils {

    private FloatWindowUtils() {
    }

    /**
     * Below Android 6.0 the permission is granted at install time, so this is always true there.
     */
    public static boolean canDrawOverlays(Context context) {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the overlay settings page of this app; falls back to the app's details page when the
     * system has no such page.
     */
    public static void requestOverlayPermission(Context context) {
        if (context == null) {
            return;
        }
        Uri packageUri = Uri.parse("package:" + context.getPackageName());
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No overlay settings page on this system: open the app details instead.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (Exception ignored) {
                ToastUtils.showToast("请在系统设置中开启悬浮窗权限");
            }
        }
    }
}
