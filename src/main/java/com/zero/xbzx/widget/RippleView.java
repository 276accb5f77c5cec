/*
 * Animates rings that spread out from the view's centre. On each draw, every RippleCircle is
 * painted, grown by speed, and dropped once its radius passes half the width. A new ring starts
 * once the newest has grown past spacing. drawRipples ends with invalidate(), so the view keeps
 * redrawing, and colour, speed, spacing, fill and fade are read once from styled attributes.
 */
package com.zero.xbzx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zero.xbzx.format.DensityUtils;
import com.zero.xbzx.student.R;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    private TypedArray typedArray;

    private List<RippleCircle> ripples;

    private int spacing;
    private int color;
    private float height;
    private float width;
    private float speed;
    private Paint paint;
    private boolean fill;
    private boolean fade;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by raw index into the styleable array; spacing is in dp here and
        // converted to pixels in initPaint.
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        color = typedArray.getColor(0, Color.BLUE);
        speed = typedArray.getFloat(4, 1.0f);
        spacing = typedArray.getInt(1, 10);
        fill = typedArray.getBoolean(3, false);
        fade = typedArray.getBoolean(2, false);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtils.dpToPx(1.0f));
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        ripples = new ArrayList<>();
        // Seeds one ring at radius 0 with full alpha; later rings are added only while the list
        // holds at least one ring.
        ripples.add(new RippleCircle(0.0F, 255));
        spacing = DensityUtils.dpToPx((float) spacing);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipples(canvas);
    }

    private void drawRipples(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < ripples.size(); i++) {
            RippleCircle circle = ripples.get(i);
            paint.setAlpha(circle.alpha);
            // Subtracting the 1dp stroke width pulls the drawn ring inside its radius.
            canvas.drawCircle(width / 2.0f, height / 2.0f, circle.radius - paint.getStrokeWidth(), paint);
            if (circle.radius > (width / 2.0f)) {
                ripples.remove(i);
            } else {
                if (fade) {
                    // Alpha falls linearly with radius and would reach 0 at width / 1.95, just
                    // past the removal radius width / 2; for width 200, radius 50 gives 130 and
                    // radius 100 gives 6.
                    circle.alpha = (int) (255.0 - circle.radius * (255.0 / ((width / 1.95))));
                }
                circle.radius = circle.radius + speed;
            }
        }
        // Spacing in pixels is the radius the newest ring must pass before the next starts, so
        // rings begin roughly every spacing / speed frames.
        if (ripples.size() > 0 && ripples.get(ripples.size() - 1).radius > spacing) {
            ripples.add(new RippleCircle(0.0F, 255));
        }

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST, falls back to 120dp; drawRipples centres
        // on these stored sizes.
        if (widthMode == MeasureSpec.EXACTLY)
            width = (float) widthSize;
        else {
            width = DensityUtils.dpToPx(120.0f);
        }
        if (heightMode == MeasureSpec.EXACTLY)
            height = (float) heightSize;
        else {
            height = DensityUtils.dpToPx(120.0f);
        }

        this.setMeasuredDimension((int) width, (int) height);
    }

    /**
     * Recolours the ripple paint used by drawRipples; the view background is not touched.
     */
    public void setBgColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }


    class RippleCircle {
        float radius;
        int alpha;

        RippleCircle(float radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }

    }
}
