/*
 * Converts a dp value to whole pixels through AutoSizeUtils, using the application context held by
 * AppContext.
 */
package com.zero.xbzx.format;

import com.zero.xbzx.AppContext;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class DensityUtils {
    public static int dpToPx(float dpValue) {
        int pxValue = AutoSizeUtils.dp2px(AppContext.getInstance().getContext(), dpValue);
        return pxValue;
    }
}
