/*
 * Draws nine rounded vertical bars spaced evenly across the view. startAnimation posts the frame
 * runnable, which redraws and posts itself again every 60 ms while animating, so each bar's height
 * follows a sine of elapsed time shifted by its index and scaled by the clamped volume.
 * stopAnimation and detaching remove the pending frame. Once stopped, every bar is drawn at a
 * fixed tenth of its reach.
 */
package com.zero.xbzx.module.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Sound-wave bars shown while the robot chat listens to the student. startAnimation sets the
 * bars moving; setVolume (0..30, as the recognizer reports it) scales them; stopAnimation lets
 * them rest.
 */
public class MyCustomView extends View {

    private static final int BAR_COUNT = 9;
    private static final long FRAME_MS = 60;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean animating;
    private int volume;
    /**
     * Time origin of the wave, reset on each start so the bars begin from the same phase.
     */
    private long startTime;

    /**
     * Redraws first and posts again only while animating, so clearing the flag ends the loop after
     * at most one more frame.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (animating) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public MyCustomView(Context context) {
        this(context, null);
    }

    public MyCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF4C7DFF);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimation() {
        // Without this guard a second call would start a second frame loop and double the redraw
        // rate.
        if (animating) {
            return;
        }
        animating = true;
        startTime = System.currentTimeMillis();
        post(frame);
    }

    public void stopAnimation() {
        animating = false;
        // Reset so the next start begins at the quiet level until the recognizer reports again.
        volume = 0;
        removeCallbacks(frame);
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setVolume(int volume) {
        // Clamped to the recognizer's range: 45 becomes 30 and -5 becomes 0.
        this.volume = Math.max(0, Math.min(30, volume));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 48dp as pixels, e.g. 96 at density 2; resolveSize uses it unless the parent's spec is
        // exact or smaller.
        int minHeight = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(minHeight, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(frame);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Nothing to draw before layout.
        if (w == 0 || h == 0) {
            return;
        }
        // The width is split into BAR_COUNT + 1 gaps so the margins are equal: a width of 500
        // gives a gap of 50 and bars at x = 50, 100 … 450.
        float gap = w / (float) (BAR_COUNT + 1);
        // Half a gap, capped at 8dp: with a gap of 50 at density 3 this is min(25, 24) = 24.
        float barWidth = Math.min(gap / 2f, 8 * getResources().getDisplayMetrics().density);
        paint.setStrokeWidth(barWidth);
        float cy = h / 2f;
        // t grows by 1 every 150 ms; each bar is 0.7 rad ahead of the one before, so the wave
        // travels along the row.
        double t = (System.currentTimeMillis() - startTime) / 150.0;
        // From 0.3 when silent to 1.0 at volume 30; volume 15 gives 0.65.
        float level = 0.3f + 0.7f * (volume / 30f);
        for (int i = 0; i < BAR_COUNT; i++) {
            float amplitude;
            if (animating) {
                amplitude = (float) (0.2 + 0.8 * Math.abs(Math.sin(t + i * 0.7))) * level;
            } else {
                amplitude = 0.1f;
            }
            // barWidth is subtracted to leave room for the round caps: h = 96 and barWidth = 24
            // give a half-length of at most 24.
            float half = amplitude * (h / 2f - barWidth);
            float x = gap * (i + 1);
            canvas.drawLine(x, cy - half, x, cy + half, paint);
        }
    }
}
