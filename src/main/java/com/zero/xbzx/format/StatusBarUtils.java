package com.zero.xbzx.format;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zero.xbzx.common.utils.ScreenUtils;

/**
 * Status bar colour and transparency. Text/icon darkness per ROM comes from StatusBarUtils2,
 * which this class extends, so StatusBarUtils.setDarkModeForRom works too. Needs API 21 for
 * colours; older versions are left unchanged.
 */
public class StatusBarUtils extends StatusBarUtils2 {

    private static final String STATUS_BAR_VIEW_TAG = "StatusBarUtils.statusBarView";

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            setStatusBarColor(activity.getWindow(), color);
        }
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    /**
     * Solid status bar colour; the content stays below the status bar.
     */
    public static void setStatusBarColor(Window window, int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Draws drawable behind the status bar (content stays below it) and makes the status bar
     * icons dark when iconBlack is set (API 23+) or light otherwise.
     */
    public static void setStatusBarDrawable(Window window, Drawable drawable, boolean iconBlack) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        setStatusBarColor(window, Color.TRANSPARENT);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View barView = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        if (barView == null) {
            barView = new View(window.getContext());
            barView.setTag(STATUS_BAR_VIEW_TAG);
            int height = ScreenUtils.getStatusBarHeight(window.getContext());
            decor.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        barView.setBackground(drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int flags = decor.getSystemUiVisibility();
            if (iconBlack) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Fully transparent status bar with the content laid out beneath it.
     */
    public static void setTransparent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(window, Color.TRANSPARENT);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /**
     * Translucent (system-tinted) status bar with the content laid out beneath it.
     */
    public static void setTranslucent(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
