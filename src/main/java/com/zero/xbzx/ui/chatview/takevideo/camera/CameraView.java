/*
 * Overlay that reads touches over the preview. A touch that never had a second finger reports its
 * lift point as a focus request and shows a green square there. A pinch reports zoom in or out
 * steps through the listener. The square is cleared by a delayed runnable, and the timer restarts
 * with each new focus point.
 */
package com.zero.xbzx.ui.chatview.takevideo.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent overlay over the camera preview: a tap focuses there (and shows a focus square for
 * a moment), a two-finger pinch zooms.
 */
public class CameraView extends View {
    /**
     * Time the focus square stays visible after the latest tap.
     */
    private static final long FOCUS_SHOW_MS = 800;

    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PointF focusPoint;
    private OnViewTouchListener listener;
    private float lastSpan;
    /**
     * True once a second finger is down in the current gesture; it blocks the focus on lift.
     */
    private boolean zooming;
    private final Runnable hideFocus = new Runnable() {
        @Override
        public void run() {
            focusPoint = null;
            invalidate();
        }
    };

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        focusPaint.setColor(Color.GREEN);
        focusPaint.setStyle(Paint.Style.STROKE);
        focusPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public interface OnViewTouchListener {
        void handleFocus(float x, float y);

        void handleZoom(boolean zoom);
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener and any pending hide, so the overlay calls nothing more.
     */
    public void removeOnZoomListener() {
        listener = null;
        removeCallbacks(hideFocus);
    }

    /** Shows the focus square at the point (view coordinates). */
    public void setFoucsPoint(PointF point) {
        focusPoint = point;
        // Removing the old hide first keeps a fresh square on screen for the full time after a
        // quick second tap.
        removeCallbacks(hideFocus);
        invalidate();
        postDelayed(hideFocus, FOCUS_SHOW_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (focusPoint != null) {
            // Half the side of the square: at density 2, a square 144 px wide.
            float half = 36 * getResources().getDisplayMetrics().density;
            canvas.drawRect(focusPoint.x - half, focusPoint.y - half,
                    focusPoint.x + half, focusPoint.y + half, focusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts as a tap until a second finger arrives.
                zooming = false;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                zooming = true;
                // Baseline distance for the zoom steps that follow.
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() >= 2) {
                    float s = span(event);
                    // One step per change of more than 10 px, and the baseline moves even with no
                    // listener set.
                    if (Math.abs(s - lastSpan) > 10) {
                        if (listener != null) {
                            listener.handleZoom(s > lastSpan);
                        }
                        lastSpan = s;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a lift from a gesture with no second finger focuses, using view
                // coordinates.
                if (!zooming) {
                    setFoucsPoint(new PointF(event.getX(), event.getY()));
                    if (listener != null) {
                        listener.handleFocus(event.getX(), event.getY());
                    }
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
