package com.zero.xbzx.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zero.xbzx.AppContext;

/**
 * Screen size, status bar and dp-to-px helpers. The methods without a Context use the application
 * context, or the system metrics when AppContext is not set up yet.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    private static Context appContext() {
        AppContext app = AppContext.getInstance();
        return app == null ? null : app.getContext();
    }

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Metrics of the application context, falling back to the system's.
     */
    public static DisplayMetrics getSystemDisplayMetrics() {
        return metrics(appContext());
    }

    /**
     * Rounds to the nearest pixel; a non-zero dp never gives 0 px.
     */
    private static int toPx(DisplayMetrics dm, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
        int rounded = Math.round(px);
        if (rounded == 0 && dp != 0f) {
            return dp > 0 ? 1 : -1;
        }
        return rounded;
    }

    public static int dpToPx(Context context, float dp) {
        return toPx(metrics(context), dp);
    }

    public static int dpToPxInt(Context context, int dp) {
        return toPx(metrics(context), dp);
    }

    public static int dpToPx(float dp) {
        return toPx(getSystemDisplayMetrics(), dp);
    }

    public static int dpToPxAppContext(float dp) {
        return toPx(getSystemDisplayMetrics(), dp);
    }

    public static int dp2px(float dp) {
        return toPx(getSystemDisplayMetrics(), dp);
    }

    public static int getScreenWidth() {
        return getSystemDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getSystemDisplayMetrics().heightPixels;
    }

    /**
     * Height of the system status bar in px, or 24 dp when the platform does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return res.getDimensionPixelSize(id);
        }
        return toPx(res.getDisplayMetrics(), 24f);
    }
}
