/*
 * Reports whether the app's own process is in the foreground by scanning the running processes. It
 * sits behind a lazily created singleton that also carries an int state other code can read and
 * write; nothing in this class reads that state.
 */
package com.zero.xbzx.format;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * 主要是判断application是否处于前台，还是后台
 */
public class ForegroundChecker {

    /**
     * Stays -1 until setState is called; this class gives the value no meaning.
     */
    public int state = -1;

    public static ForegroundChecker instance;

    private ForegroundChecker() {
    }

    public static ForegroundChecker getInstance() {
        // The outer test skips the lock once the instance exists, and the inner test stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ForegroundChecker.class) {
                if (instance == null) {
                    instance = new ForegroundChecker();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否在前台
     */
    public boolean isAppForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // A missing service or a missing process list is reported as not foreground.
        if (activityManager == null) {
            return false;
        }

        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false ;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo:processes) {
            // Only the process named exactly like the package counts, and only foreground
            // importance returns true.
            if (processInfo.processName.equals(context.getPackageName())) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
