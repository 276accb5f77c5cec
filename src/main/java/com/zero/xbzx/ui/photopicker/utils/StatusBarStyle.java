/*
 * Paints a drawable behind the status bar from API 19 (KitKat) up. setDrawable makes the status
 * bar translucent, adds a full-width view as tall as the status bar to the decor view, and makes
 * the content's first child fit system windows. The view height comes from getStatusBarHeight,
 * falling back to 25 dp converted through dp2px.
 */
package com.zero.xbzx.ui.photopicker.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

public class StatusBarStyle {


    private static float getDensity() {
        return getDisplayMetrics().density;
    }

    public static DisplayMetrics getDisplayMetrics() {
        // Uses system resources, so the density is the device display's rather than that of any
        // particular context.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 25 dp at density 2.75
        // gives 68.75 + 0.5 = 69.25, so 69 px.
        return (int) (dpValue * getDensity() + 0.5);
    }

    /**
     * Set the background of the StatusBar
     *
     * @param window   the window whose status bar is styled
     * @param drawable the drawable used as status bar background
     */
    public static void setDrawable(Window window, Drawable drawable) {
        //Only on API 19 (Android 4.4) and above
        if (isSupport()) {
            // Translucency lets the window draw under the status bar, where the added view then
            // shows through.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            View statusBarView = createStatusBarView(window, drawable);

            ViewGroup decorView = (ViewGroup) window.getDecorView();

            decorView.addView(statusBarView);

            ViewGroup rootView = (ViewGroup) (decorView.findViewById(android.R.id.content));

            //Let the content view leave room for the status bar
            rootView.getChildAt(0).setFitsSystemWindows(true);
            // Clipping to padding keeps children out of the padded area that fitsSystemWindows
            // reserves for the status bar.
            if (rootView.getChildAt(0) instanceof ViewGroup) {
                ((ViewGroup) rootView.getChildAt(0)).setClipToPadding(true);
            }
        }
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when no such resource exists, which leaves result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        // A zero result falls back to 25 dp.
        return result > 0 ? result : dp2px(25);
    }

    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    private static View createStatusBarView(Window window, Drawable drawable) {
        View statusBarView = new View(window.getContext());
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, getStatusBarHeight(window.getContext()));
        ViewCompat.setBackground(statusBarView, drawable);
        statusBarView.setLayoutParams(params);
        return statusBarView;
    }


}
