/*
 * Draws a pill-shaped progress bar: a rounded border in roundColor, an inner track inset by 2 px
 * in fillColor, then a progressColor bar covering progress / max of the track. The bar runs left
 * to right when orientation is 0 and bottom to top otherwise. onMeasure stores the size onDraw
 * uses, and setProgress clamps the value and schedules a redraw.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zero.xbzx.R;

/**
 * 圆角矩形进度条
 */
public class RoundRectProgressBar extends View {
    /**
     * max and progress are not read from attributes; they start at 100 and 0 and change only
     * through the setters.
     */
    private float max = 100;                   // 最大值
    private float progress = 0;                // 进度

    private int roundColor;     			// 边框颜色
    private int progressColor;  			// 进度条颜色
    private int fillColor;
    private int orientation;

    private int width;
    private int height;
    private Paint paint = new Paint();            // 画笔

    public RoundRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectProgressBar);

        roundColor = a.getColor(R.styleable.RoundRectProgressBar_cbarRoundColor, 0xFFFF0000);
        progressColor = a.getColor(R.styleable.RoundRectProgressBar_cbarProgressColor, 0xFF00FF00);
        fillColor = a.getColor(R.styleable.RoundRectProgressBar_cbarFillColor, 0xFF0000FF);
        orientation = a.getInt(R.styleable.RoundRectProgressBar_cbarOrientation, 0);

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);

        paint.setColor(roundColor); // 设置边框的颜色
        if (orientation == 0) {//Horizontal
            try {
                // A radius of half the height turns the short ends into semicircles.
                int radius = height/2;
                RectF rectBorder = new RectF(0, 0, width, height); // 矩形
                canvas.drawRoundRect(rectBorder, radius, radius, paint); // 绘制边框
                paint.setColor(fillColor);
                RectF rectSolid = new RectF(2, 2, width - 2, height - 2); // 矩形
                canvas.drawRoundRect(rectSolid, radius, radius, paint);

                float percent = progress / max;

                if(percent!=0) {
                    paint.setColor(progressColor);
                } else {
                    // With no progress the bar is drawn in a transparent colour, so only the
                    // border and track show.
                    paint.setColor(Color.TRANSPARENT);
                }
                // Once the bar is longer than the track is high, it is drawn as a rounded
                // rectangle. Shorter bars become an oval whose vertical inset s shrinks as
                // progress grows. For width 300 and height 20, percent 0.5 gives a rounded bar
                // ending at x 149. Percent 0.02 gives an oval about 6 px wide with s = max(8 - 4,
                // 2) = 4.
                if(((width - 2)*percent) > (height - 2)) {
                    RectF oval = new RectF(2, 2, (width - 2)*percent, height - 2); // 矩形
                    canvas.drawRoundRect(oval, radius, radius, paint);
                } else {
                    int s = (int)Math.max(8-percent*200, 2);
                    RectF oval = new RectF(2, s, (width - 2)*percent, height - s); // 矩形
                    canvas.drawOval(oval, paint);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {//vertical
            try {
                int radius = width/2;
                RectF rectBorder = new RectF(0, 0, width, height); // 矩形
                canvas.drawRoundRect(rectBorder, radius, radius, paint); // 绘制边框
                paint.setColor(fillColor);
                RectF rectSolid = new RectF(2, 2, width - 2, height - 2); // 矩形
                canvas.drawRoundRect(rectSolid, radius, radius, paint);

                float percent = progress / max;
                // The bar's top rises from the bottom of the track: height 104 and percent 0.25
                // give top 102 - 25 = 77.
                RectF oval = new RectF(2, height - 2 - (height-4)*percent, width - 2, height - 2); // 矩形
                if(percent!=0) {
                    paint.setColor(progressColor);
                } else {
                    paint.setColor(Color.TRANSPARENT);
                }
                canvas.drawRoundRect(oval, radius, radius, paint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only UNSPECIFIED gives 0; AT_MOST takes the full bound, so wrap_content fills the
        // available space.
        if(widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)
            width = widthSize;
        else
            width = 0;
        if(heightMode == MeasureSpec.EXACTLY || heightMode == MeasureSpec.AT_MOST)
            height = heightSize;
        else
            height = 0;

        this.setMeasuredDimension(width, height);
    }

    /**
     * Rejects negatives and pulls progress down to a smaller max, but does not redraw; the change
     * shows on the next invalidate, such as the one setProgress posts.
     */
    public synchronized void setMax(float max) {
        if(max < 0) {
            throw new IllegalArgumentException("value can not be negative");
        }
        this.max = max;
        if (this.progress > max) {
            this.progress = max;
        }
    }

    public synchronized void setProgress(float progress) {
        if(progress < 0) {
            throw new IllegalArgumentException("value can not be negative");
        }
        if (progress > max) {
            progress = max;
            this.progress = progress;
        } else {
            this.progress = progress;
        }
        // postInvalidate allows calls from threads other than the UI thread; both setters are
        // synchronized on the view, so their check-and-store steps do not interleave.
        postInvalidate();
    }
}
