/*
 * RelativeLayout kept square by measuring with the width spec in place of the height spec.
 * Children are laid out in a box as tall as it is wide, for example 270 by 270 px in a 270 px
 * column.
 */
package com.obnolia.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class SquareRelativeLayout extends RelativeLayout{

    public SquareRelativeLayout(Context context) {
        this(context, null);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //正方形，高与宽一样
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
