package com.zero.xbzx.common.appcheck;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether the WeChat or QQ client is installed, before a share or pay hand-off to it.
 * On Android 11 and later the two packages must be listed under queries in the manifest.
 */
public class AppInstallChecker {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static volatile AppInstallChecker instance;

    private final Context appContext;

    private AppInstallChecker(Context context) {
        this.appContext = context == null ? null : context.getApplicationContext();
    }

    public static AppInstallChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInstallChecker.class) {
                if (instance == null) {
                    instance = new AppInstallChecker(context);
                }
            }
        }
        return instance;
    }

    public boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, WECHAT_PACKAGE);
    }

    public boolean isQqInstalled(Context context) {
        return isPackageInstalled(context, QQ_PACKAGE);
    }

    /**
     * A null context falls back to the application context given to getInstance.
     */
    private boolean isPackageInstalled(Context context, String packageName) {
        Context ctx = context != null ? context : appContext;
        if (ctx == null) {
            return false;
        }
        try {
            ctx.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
