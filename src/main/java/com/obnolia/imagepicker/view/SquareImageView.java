/*
 * Image view whose height follows its width: onMeasure passes the width spec as both specs. In a
 * grid cell with an exact width of 270 px, the view is 270 px tall, whatever height the layout
 * asks for.
 */
package com.obnolia.imagepicker.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        this(context, null);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //正方形，高与宽一样
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
