/*
 * Sets the status bar's colour, background drawable, transparency and text/icon darkness for an
 * Activity or Window. Colour and drawable calls share one path: setStatusBarColor(Window) clears
 * the translucent flag and paints the bar, and setStatusBarDrawable and setTransparent both call
 * it with a transparent colour. Dark text goes through setDarkModeForRom, which uses
 * RomUtils.getRomType to pick MIUI reflection, Meizu reflection or the standard light-status-bar
 * flag. The drawable path keeps one tagged view in the decor view, so repeated calls restyle it
 * instead of adding another.
 */
package com.zero.xbzx.format;

import android.annotation.SuppressLint;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar colour and transparency, and text/icon darkness per ROM (setDarkModeForRom). Needs
 * API 21 for colours; older versions are left unchanged.
 */
public class StatusBarUtils {

    /**
     * Marks the single bar view that setStatusBarDrawable adds to the decor view, so later calls
     * can find and reuse it.
     */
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
        // A translucent-status flag left on from setTranslucent would override the colour set
        // below, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window only paints its own status bar background, and so honours setStatusBarColor,
        // while this flag is set.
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
        // The bar itself goes transparent so that the drawable on the view added below shows
        // through.
        setStatusBarColor(window, Color.TRANSPARENT);
        ViewGroup decor = (ViewGroup) window.getDecorView();
        View barView = decor.findViewWithTag(STATUS_BAR_VIEW_TAG);
        // On the first call the view is created with the status-bar height from ScreenUtils and
        // added to the top of the decor view; later calls only change its background.
        if (barView == null) {
            barView = new View(window.getContext());
            barView.setTag(STATUS_BAR_VIEW_TAG);
            int height = ScreenUtils.getStatusBarHeight(window.getContext());
            decor.addView(barView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        barView.setBackground(drawable);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Other visibility flags are kept: only the light-status-bar bit changes. For example,
            // flags 0x2400 with iconBlack false become 0x400.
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
        // LAYOUT_FULLSCREEN lets the content draw under the status bar and LAYOUT_STABLE keeps its
        // insets stable; both are ORed into the existing flags.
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

    //这个方法表明是针对这个app，这个界面，把状态栏文字颜色设置成深色=true,浅色==false
    public static boolean setMiuiDarkMode(final Activity activity, final boolean dark) {
        int result;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                // The flag's value is read from a hidden MIUI class, so any failure here (class or
                // method absent on this ROM) returns false before anything changes.
                @SuppressLint("PrivateApi") Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                result = field.getInt(layoutParams);
                Method methodDarkMode = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The same flag is always the mask argument; dark passes it as the value too,
                // light passes 0.
                if (dark) {
                    methodDarkMode.invoke(window, result, result);
                } else {
                    methodDarkMode.invoke(window, 0, result);
                }
            } catch (Exception e) {
                return false;
            }
            try {
                // On API 23+ the standard flag is also set, because a MIUI build may follow only
                // the standard flag. Both branches replace the whole visibility flag set and do
                // not OR into it.
                if (Build.VERSION.SDK_INT >= 23 && RomUtils.isDarkModeSupported()) {
                    if (dark) {
                        //这里的字体亮色是指黑色的字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        //这里的字体亮色是指白色的字体
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            } catch (Exception e) {
            }
            // True once the MIUI flag is applied, whether or not the standard-flag step succeeded.
            return true;
        }
        return false;
    }

    /**
     * Replaces all system UI visibility flags, so any flag set earlier, such as from
     * setTransparent, is dropped unless it is listed here.
     */
    private static void setDarkModeViaSystemUi(Activity activity, boolean dark) {
        View decorView = activity.getWindow().getDecorView();
        if (dark) {
            //这里的字体亮色是指黑色的字体
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //这里的字体亮色是指白色的字体
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    private static boolean setDarkModeMeizu(Activity activity, boolean dark) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Both fields are hidden on WindowManager.LayoutParams and exist only on Meizu
                // ROMs; elsewhere getDeclaredField throws and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                // Only the dark-icon bit changes; the other Meizu flags in the window are kept.
                if (dark) {
                    //这里的字体亮色是指黑色的字体
                    value |= bit;
                } else {
                    //这里的字体亮色是指白色的字体
                    value &= ~bit;
                }
                meizuFlags.setInt(params, value);
                // The changed attributes take effect only when they are set back on the window.
                activity.getWindow().setAttributes(params);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    //按ROM类型设置状态栏字体的深浅色
    public static void setDarkModeForRom(Activity activity, boolean dark) {
        // Below API 19 nothing happens. Type 0 (no Xiaomi or Meizu ROM, API below 23) matches no
        // case and also does nothing. The success results of the helpers are ignored.
        if (Build.VERSION.SDK_INT >= 19) {
            switch (RomUtils.getRomType()) {
                case 1:
                    setMiuiDarkMode(activity, dark);
                    break;
                case 2:
                    setDarkModeMeizu(activity, dark);
                    break;
                case 3:
                    setDarkModeViaSystemUi(activity, dark);
                    break;
            }
        }
    }
}
