package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the picker's lockable ViewPager, used by the main tabs and the course
 * pages; setLocked(true) turns swiping off.
 */
public class HackyViewPager extends com.obnolia.imagepicker.view.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
