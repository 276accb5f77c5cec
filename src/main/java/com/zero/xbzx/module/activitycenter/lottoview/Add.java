/*
 * A FrameLayout subclass with no behaviour of its own; each of its three constructors only passes
 * the context, attributes and default style attribute to FrameLayout.
 */
package com.zero.xbzx.module.activitycenter.lottoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Add extends FrameLayout {
    public Add(@NonNull Context context) {
        super(context);
    }

    public Add(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Add(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
