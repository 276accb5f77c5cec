/*
 * Runs a one-shot shower of spinning stars over the view. startAnim seeds STAR_COUNT stars with
 * random start point, fall distance, sideways drift, size, spin and colour, then starts a linear 3
 * s ValueAnimator that moves progress from 0 to 1. Each tick stores progress and invalidates, and
 * onDraw places every star by scaling its fields with progress. clearAnim cancels the animator and
 * empties the star list; it runs at the start of every run and on detach, so two runs never
 * overlap.
 */
package com.zero.xbzx.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 星星飘落动画（加入小组时播放）：一阵星星从顶部旋转飘落，落出视图后结束。
 * The view draws nothing between runs and never takes touches.
 */
public class FlakeStarAnimView extends View {

    private static final int STAR_COUNT = 36;
    private static final long DURATION = 3000L;
    private static final int[] COLORS = {0xFFFFD54F, 0xFFFFB300, 0xFFFF8A65, 0xFFFFF176, 0xFF81D4FA};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final List<Star> stars = new ArrayList<>();
    private final Random random = new Random();
    private ValueAnimator animator;
    private float progress;

    public FlakeStarAnimView(Context context) {
        this(context, null);
    }

    public FlakeStarAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        setClickable(false);
        setFocusable(false);
    }

    public void startAnim() {
        // Star positions scale with the view's size, so a run can't start at zero size; it is
        // posted again until layout has given the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            // Not laid out yet.
            post(this::startAnim);
            return;
        }
        // Cancels any earlier run first, so a restart replaces the stars instead of adding 36
        // more.
        clearAnim();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < STAR_COUNT; i++) {
            Star star = new Star();
            star.x = random.nextFloat() * getWidth();
            // Starts between half a view height above the top edge and the top edge itself.
            star.startY = -random.nextFloat() * getHeight() * 0.5f;
            // Falls 1.1 to 1.7 view heights over the run; with height 1000, startY -200 and fall
            // 1400, the star ends at y 1200.
            star.fall = getHeight() * (1.1f + random.nextFloat() * 0.6f);
            // Drift is up to ±40 dp over the whole run; spin is up to ±360 degrees.
            star.drift = (random.nextFloat() - 0.5f) * 80 * density;
            star.radius = (6 + random.nextFloat() * 8) * density;
            star.spin = (random.nextFloat() - 0.5f) * 720;
            star.color = COLORS[random.nextInt(COLORS.length)];
            stars.add(star);
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void clearAnim() {
        if (animator != null) {
            // The listener is removed before cancelling so the old animator no longer writes
            // progress into this view.
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        stars.clear();
        progress = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first run, after clearAnim, or at the end of a run.
        if (stars.isEmpty() || progress >= 1f) {
            return;
        }
        // Fades out over the last fifth of the run.
        int alpha = progress < 0.8f ? 255 : (int) (255 * (1f - progress) / 0.2f);
        for (Star star : stars) {
            float y = star.startY + star.fall * progress;
            float x = star.x + star.drift * progress;
            paint.setColor(star.color);
            // setColor also sets alpha from the colour, so the fade alpha has to be applied after
            // it.
            paint.setAlpha(alpha);
            // save/restore keeps each star's translate and rotate from piling onto the next star.
            canvas.save();
            canvas.translate(x, y);
            canvas.rotate(star.spin * progress);
            drawStar(canvas, star.radius);
            canvas.restore();
        }
    }

    /**
     * Builds a five-pointed star around the origin, which onDraw has moved to the star's centre.
     * The ten vertices sit 36° apart and alternate between the outer radius and an inner radius of
     * 0.45 of it. The shared path is reset on each call.
     */
    private void drawStar(Canvas canvas, float radius) {
        starPath.reset();
        float inner = radius * 0.45f;
        for (int i = 0; i < 10; i++) {
            // i = 0 gives -90°, the top point; i = 1 gives -54°, the first inner corner.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? radius : inner;
            float px = (float) (r * Math.cos(angle));
            float py = (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
        canvas.drawPath(starPath, paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnim();
        super.onDetachedFromWindow();
    }

    /**
     * Fixed per-star values: positions and sizes in px, spin in degrees, colour as ARGB.
     */
    private static class Star {
        float x;
        float startY;
        float fall;
        float drift;
        float radius;
        float spin;
        int color;
    }
}
