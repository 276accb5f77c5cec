/*
 * Clips an ImageView's normal drawing to a shape inside its padding. onDraw builds either a circle
 * or a rounded rectangle into clipPath, clips the canvas to it, lets the ImageView draw, then
 * restores the canvas. Both setters invalidate, so a change shows on the next frame.
 */
package com.zero.xbzx.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView whose content is clipped to rounded corners (6 dp by default), or to a circle after
 * setCircle(true).
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    /**
     * In px; the constructor sets 6 dp.
     */
    private float cornerRadius;
    private boolean circle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Corner radius in px; 0 draws square corners.
     */
    public void setCornerRadius(float radiusPx) {
        // Negative radii become 0.
        cornerRadius = Math.max(0f, radiusPx);
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // A zero size, or square corners without circle mode, draws without any clipping.
        if (width == 0 || height == 0 || (!circle && cornerRadius <= 0f)) {
            super.onDraw(canvas);
            return;
        }
        clipPath.reset();
        bounds.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        if (circle) {
            // The diameter is the smaller content side: content 200×100 gives a circle of radius
            // 50, centred.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), radius, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // restoreToCount with the saved count removes the clip, so it doesn't reach later drawing
        // on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
