/*
 * Draws a one-pixel divider above each list item except the one at adapter position 0.
 * getItemOffsets reserves that pixel as a top inset and sets dividerHeight. onDraw then paints a
 * rect of that height across the list's padded width into the gap.
 */
package com.zero.xbzx.common.utils;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表分割线
 */

public class DividerItemDecorations extends RecyclerView.ItemDecoration {

    private Paint dividerPaint = new Paint(); //分割线画笔

    @SuppressLint("ResourceAsColor")
    public DividerItemDecorations() {
        dividerPaint.setAntiAlias(true); //消除锯齿
    }

    /**
     * Stays 0 until getItemOffsets runs for a non-first item, and until then onDraw paints
     * zero-height rects.
     */
    private float dividerHeight; //中间分割线高度

    /**
     * 中间分割线占有空间大小
     *
     * @param outRect 用于在getItemOffsets方法中添加边界用的
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view); //获取当期view在rcv中位置
        // A child with no adapter position (-1) also passes this test, so it gets a divider too.
        if (itemPosition != 0) {
            //不是第一个，在顶部加上分割线
            outRect.top = 1; //分割线高度
            dividerHeight = 1; //中间分割线高度
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // The colour is resolved here rather than in the constructor because only the parent
        // supplies a Context.
        dividerPaint.setColor(ContextCompat.getColor(parent.getContext(), com.zero.xbzx.R.color.gray_text_color)); //分割线颜色
        int childCount = parent.getChildCount(); //当前显示的子项数目
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(view) != 0) {
                float left = parent.getPaddingLeft();
                // The rect runs from dividerHeight above the child's top edge down to that edge,
                // which fills the inset reserved in getItemOffsets.
                float top = view.getTop() - dividerHeight;
                float right = parent.getWidth() - parent.getPaddingRight();
                float bottom = view.getTop();
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

}
