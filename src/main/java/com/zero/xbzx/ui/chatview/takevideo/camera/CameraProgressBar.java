/*
 * Draws the shutter as two filled circles plus a progress arc, and turns raw touches into listener
 * calls. A single finger becomes a tap, or a long press once the system timeout passes while held.
 * A second finger cancels the long press and turns movement into zoom steps. Progress state lives
 * here: callers feed setProgress during recording, and setStart and reset switch between the idle
 * and recording look.
 */
package com.zero.xbzx.ui.chatview.takevideo.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The round shutter button of the capture screen. It draws the record progress as an arc and
 * turns touches into tap / long press / pinch-zoom callbacks.
 */
public class CameraProgressBar extends View {
    /**
     * The size requested in onMeasure: at density 3 this is 240 px, unless the parent sets an
     * exact size.
     */
    private static final int DEFAULT_SIZE_DP = 80;

    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int maxProgress = 100;
    private int progress;
    private boolean started;
    /**
     * Set by the delayed long-press runnable; it decides whether lifting the finger ends a long
     * press or counts as a tap.
     */
    private boolean longClicked;
    /**
     * Stays true from a second finger until the next first-finger down, so lifting after a pinch
     * reports no tap.
     */
    private boolean zooming;
    /**
     * Finger distance at the last reported zoom step.
     */
    private float lastSpan;
    private OnProgressTouchListener listener;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longClicked = true;
            if (listener != null) {
                listener.onLongClick(CameraProgressBar.this);
            }
        }
    };

    public CameraProgressBar(Context context) {
        this(context, null);
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        outerPaint.setColor(0x80FFFFFF);
        innerPaint.setColor(Color.WHITE);
        progressPaint.setColor(0xFF20C997);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        setClickable(true);
    }

    public interface OnProgressTouchListener {
        void onClick(CameraProgressBar progressBar);

        void onLongClick(CameraProgressBar progressBar);

        void onPointerDown(float x, float y);

        void onZoom(boolean zoom);

        void onLongClickUp(CameraProgressBar progressBar);
    }

    public void setOnProgressTouchListener(OnProgressTouchListener listener) {
        this.listener = listener;
    }

    public void setMaxProgress(int maxProgress) {
        // At least 1, so the sweep division in onDraw never divides by zero.
        this.maxProgress = Math.max(1, maxProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: with max 100, setProgress(150) stores 100.
        this.progress = Math.max(0, Math.min(maxProgress, progress));
        // Any positive progress switches to the recording look, and it stays there until
        // setStart(false) or reset.
        started = this.progress > 0 || started;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** Marks the button as recording (bigger ring) or idle. */
    public void setStart(boolean start) {
        this.started = start;
        invalidate();
    }

    public void reset() {
        progress = 0;
        started = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is taken off the radius so the arc stays inside the view.
        float radius = Math.min(cx, cy) - progressPaint.getStrokeWidth();
        // Idle draws the outer ring at 0.85 and the inner disc at 0.65 of the radius; recording
        // draws them at 1 and 0.5.
        canvas.drawCircle(cx, cy, started ? radius : radius * 0.85f, outerPaint);
        canvas.drawCircle(cx, cy, started ? radius * 0.5f : radius * 0.65f, innerPaint);
        if (progress > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starts at 12 o'clock: progress 30 of 100 sweeps 108 degrees.
            canvas.drawArc(arcRect, -90, 360f * progress / maxProgress, false, progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                longClicked = false;
                zooming = false;
                // The long press fires only if no up, cancel or second finger arrives within the
                // system timeout.
                postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger rules out a long press and starts zoom tracking.
                removeCallbacks(longPress);
                zooming = true;
                lastSpan = span(event);
                if (listener != null) {
                    listener.onPointerDown(event.getRawX(), event.getRawY());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    float s = span(event);
                    // One zoom step per change of more than 10 px in finger distance, measured
                    // from the last step, so a long pinch gives several steps.
                    if (Math.abs(s - lastSpan) > 10 && listener != null) {
                        listener.onZoom(s > lastSpan);
                        lastSpan = s;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                removeCallbacks(longPress);
                if (listener != null) {
                    // A finished long press reports its end; a plain tap reports a click; lifting
                    // after a pinch reports neither.
                    if (longClicked) {
                        listener.onLongClickUp(this);
                    } else if (!zooming) {
                        listener.onClick(this);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPress);
                // A cancelled gesture only reports the end of a long press already begun, never a
                // click.
                if (longClicked && listener != null) {
                    listener.onLongClickUp(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Distance between the first two pointers, or 0 with fewer than two.
     */
    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
