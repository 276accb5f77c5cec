package com.zero.xbzx.ui.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 描述:自定义正方形布局
 */
public class SquareItemLayout extends RelativeLayout {

    public SquareItemLayout(Context context, AttributeSet attrs, int
            defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We purposely disregard child measurements because act as a
        // "picture frame" rather than a "grid cell".
        super.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // Enforce a square
        int widthSize = MeasureSpec.makeMeasureSpec(
                super.getMeasuredWidth(), MeasureSpec.EXACTLY);
        // Passing the width spec as both arguments makes the height equal the width, whatever
        // height the parent offers; children are then measured inside that square.
        super.onMeasure(widthSize, widthSize);
    }
}
