package com.zero.xbzx.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the vendor screen where the user lets the app start itself (auto-start / background
 * launch), falling back to the app's system settings page.
 */
public class AppPermissionJumpUtils {

    /** Auto-start screens by vendor: package, activity. */
    private static final String[][] HUAWEI = {
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.bootstart.BootStartActivity"},
    };
    private static final String[][] XIAOMI = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
    };
    private static final String[][] OPPO = {
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
    };
    private static final String[][] VIVO = {
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
    };
    private static final String[][] MEIZU = {
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
    };
    private static final String[][] LENOVO = {
            {"com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"},
    };

    private AppPermissionJumpUtils() {
    }

    public static void jumpAutoBootSetting(Context context) {
        String[][] candidates;
        if (RomChecks.isHuawei()) {
            candidates = HUAWEI;
        } else if (RomChecks.isXiaomi()) {
            candidates = XIAOMI;
        } else if (RomChecks.isOppo()) {
            candidates = OPPO;
        } else if (RomChecks.isVivo()) {
            candidates = VIVO;
        } else if (RomChecks.isMeizu()) {
            candidates = MEIZU;
        } else if (RomChecks.isLenovo()) {
            candidates = LENOVO;
        } else {
            candidates = new String[0][];
        }
        for (String[] c : candidates) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(c[0], c[1]));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (start(context, intent)) {
                return;
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!start(context, details)) {
            start(context, new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
