package com.zero.xbzx.format;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils2 {

    //这个方法表明是针对这个app，这个界面，把状态栏文字颜色设置成深色=true,浅色==false
    public static boolean setMiuiDarkMode(final Activity activity, final boolean dark) {
        int result;
        Window window = activity.getWindow();
        if (window != null) {
            Class clazz = activity.getWindow().getClass();
            try {
                @SuppressLint("PrivateApi") Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                result = field.getInt(layoutParams);
                Method methodDarkMode = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    methodDarkMode.invoke(window, result, result);
                } else {
                    methodDarkMode.invoke(window, 0, result);
                }
            } catch (Exception e) {
                return false;
            }
            try {
                // After the MIUI flag, API 23+ devices that RomUtils reports as supported also get
                // the standard flags. Failures here are ignored, and true is still returned.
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
            return true;
        }
        return false;
    }

    /**
     * setSystemUiVisibility replaces the whole flag set, so other visibility flags on the decor
     * view are dropped.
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

    /**
     * Sets or clears the dark-icon bit in meizuFlags. Returns false when activity is null or
     * either field is missing.
     */
    private static boolean setDarkModeMeizu(Activity activity, boolean dark) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(params);
                if (dark) {
                    //这里的字体亮色是指黑色的字体
                    value |= bit;
                } else {
                    //这里的字体亮色是指白色的字体
                    value &= ~bit;
                }
                // The params must be written back with setAttributes, or the window does not pick
                // up the change.
                meizuFlags.setInt(params, value);
                activity.getWindow().setAttributes(params);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    //按ROM类型设置状态栏字体的深浅色
    public static void setDarkModeForRom(Activity activity, boolean dark) {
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
