// Stand-in for me.jessyan.autosize.utils.AutoSizeUtils of AndroidAutoSize 1.2 (me.jessyan:autosize, not
// served by the registry): unit conversion with the context's (possibly rescaled) density.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.util.TypedValue;

public class AutoSizeUtils {

    public static int dp2px(Context context, float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
