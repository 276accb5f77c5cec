package com.zero.xbzx.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image browser's ViewPager: the picker's lockable pager, which also ignores the
 * "pointerIndex out of range" errors that zooming pages cause.
 */
public class ViewPagerFixed extends com.obnolia.imagepicker.view.HackyViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
