// Stand-in for com.to.aboomy.pager2banner.IndicatorView of pager2banner (com.to.aboomy:pager2banner, not
// served by the registry): a row of dots (or bars, for the rect styles) for a Banner, the selected one
// drawn in the selector color and size. Sizes are given in dp.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class IndicatorView extends View implements Indicator {

    public static final int INDICATOR_CIRCLE = 0;
    public static final int INDICATOR_CIRCLE_RECT = 1;
    public static final int INDICATOR_BEZIER = 2;
    public static final int INDICATOR_DASH = 3;
    public static final int INDICATOR_BIG_CIRCLE = 4;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private RelativeLayout.LayoutParams params;

    private int mPagerCount;
    private int mCurrentPosition;
    private float mOffset;
    private int mStyle = INDICATOR_CIRCLE;
    private float mRadius;
    private float mRatio = 1f;
    private float mSpacing;
    private float mSelectedRadius = -1;
    private float mSelectedRatio = -1;
    private int mColor = Color.parseColor("#88FFFFFF");
    private int mSelectedColor = Color.WHITE;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mRadius = 3.5f * mDensity;
        mSpacing = 10f * mDensity;
    }

    public IndicatorView setIndicatorStyle(int style) {
        mStyle = style;
        return refresh();
    }

    public IndicatorView setIndicatorRadius(float radiusDp) {
        mRadius = radiusDp * mDensity;
        return refresh();
    }

    /** Width of a dot relative to its height (1 = round). */
    public IndicatorView setIndicatorRatio(float ratio) {
        mRatio = ratio;
        return refresh();
    }

    /** Gap between the dots. */
    public IndicatorView setIndicatorSpacing(float spacingDp) {
        mSpacing = spacingDp * mDensity;
        return refresh();
    }

    public IndicatorView setIndicatorSelectedRadius(float radiusDp) {
        mSelectedRadius = radiusDp * mDensity;
        return refresh();
    }

    public IndicatorView setIndicatorSelectedRatio(float ratio) {
        mSelectedRatio = ratio;
        return refresh();
    }

    public IndicatorView setIndicatorColor(int color) {
        mColor = color;
        return refresh();
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        mSelectedColor = color;
        return refresh();
    }

    private IndicatorView refresh() {
        requestLayout();
        invalidate();
        return this;
    }

    private float selectedRadius() {
        return mSelectedRadius >= 0 ? mSelectedRadius : mRadius;
    }

    private float selectedRatio() {
        if (mSelectedRatio >= 0) {
            return mSelectedRatio;
        }
        // The rect styles draw the selected item as a bar even without a ratio of their own.
        return (mStyle == INDICATOR_CIRCLE_RECT || mStyle == INDICATOR_DASH) ? Math.max(mRatio, 2f) : mRatio;
    }

    private float itemWidth(boolean selected) {
        return selected ? selectedRadius() * 2 * selectedRatio() : mRadius * 2 * mRatio;
    }

    public RelativeLayout.LayoutParams getParams() {
        if (params == null) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.bottomMargin = (int) (10 * mDensity);
        }
        return params;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        mPagerCount = pagerCount;
        mCurrentPosition = pagerCount > 0 ? Math.min(mCurrentPosition, pagerCount - 1) : 0;
        setVisibility(pagerCount > 1 ? VISIBLE : GONE);
        refresh();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        if (mPagerCount > 0) {
            width = itemWidth(true) + itemWidth(false) * (mPagerCount - 1) + mSpacing * (mPagerCount - 1);
        }
        float height = 2 * Math.max(mRadius, selectedRadius());
        setMeasuredDimension(resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /**
     * This stub draws every style as a row of rounded dots or bars, so the bezier and big-circle
     * styles look like plain dots, and the scroll offset kept in mOffset moves nothing. The
     * library's IndicatorView draws those styles in their own shapes and animates between pages as
     * they scroll.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mPagerCount <= 1) {
            return;
        }
        float centerY = getPaddingTop() + Math.max(mRadius, selectedRadius());
        float x = getPaddingLeft();
        for (int i = 0; i < mPagerCount; i++) {
            boolean selected = i == mCurrentPosition;
            float radius = selected ? selectedRadius() : mRadius;
            float width = itemWidth(selected);
            mPaint.setColor(selected ? mSelectedColor : mColor);
            mRect.set(x, centerY - radius, x + width, centerY + radius);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            x += width + mSpacing;
        }
    }
}
