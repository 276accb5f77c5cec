// Stand-in for com.uuzuche.lib_zxing.activity.ZXingLibrary of lib_zxing 1.0.9 (com.uuzuche:lib_zxing, not
// served by the registry): records the screen metrics the library's scanning screens size themselves by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    static int screenWidth;
    static int screenHeight;
    static float density;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
