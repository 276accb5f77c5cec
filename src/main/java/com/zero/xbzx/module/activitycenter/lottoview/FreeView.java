/*
 * Lets the user drag an image view around within the screen. Touch-down records the finger's
 * position in the view. Each move beyond 3 px lays the view out again, shifted by the finger's
 * offset and clamped to bounds refreshed in onMeasure. Lifting or cancelling stores the final
 * position as layout margins. The size used throughout is the one captured in onSizeChanged, and
 * isMoved tells callers whether the last gesture dragged the view.
 */
package com.zero.xbzx.module.activitycenter.lottoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.TintTypedArray;

import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.student.R;

/**
 * 可自由移动的图片
 */
public class FreeView extends AppCompatImageView {
    private boolean moved = false;

    /**
     * Drag bounds in pixels: the screen width, and the screen height minus status bar, navigation
     * bar and extraOffset; both are recomputed in onMeasure.
     */
    private int maxRight;
    private int maxBottom;

    private float touchDownX;
    private float touchDownY;

    /**
     * Size captured in onSizeChanged until both values are non-zero; drag layouts and the final
     * layout params use it, so the view keeps this size while moving.
     */
    private int originalWidth;
    private int originalHeight;
    public long lastMeasureTime = 0;

    private Context context;

    public FreeView(Context context) {
        this(context, null);
    }

    public FreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public FreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    /**
     * Pixels taken off the bottom drag bound, read from the first FreeView styleable attribute; 0
     * when unset.
     */
    private int extraOffset;

    @SuppressLint("RestrictedApi")
    private void readAttributes(AttributeSet attrs) {
        TintTypedArray array = TintTypedArray.obtainStyledAttributes(getContext(), attrs, R.styleable.FreeView);
        extraOffset = array.getDimensionPixelSize(0, 0);
        array.recycle();
    }

    public boolean isMoved() {
        return moved;
    }

    public int getNavigationBarHeight() {
        int keyHeight = 0;
        int resourceId = getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            int height = context.getResources().getDimensionPixelSize(resourceId);
            keyHeight = height;
        }
        return keyHeight;
    }

    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(resourceId);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        long now = System.currentTimeMillis();
        // Bounds are re-read at most once a minute: a measure 30 s after the last refresh keeps
        // the old values, while the first measure always refreshes because lastMeasureTime starts
        // at 0.
        if (now - lastMeasureTime > 60 * 1000) { // 1分钟检测一次
            lastMeasureTime = now;
            maxRight = ViewUtils.getScreenWidth(context);
            maxBottom = ViewUtils.getScreenHeight(context)
                    -getStatusBarHeight()
                    -getNavigationBarHeight()
                    -extraOffset;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (originalWidth == 0 || originalHeight == 0) {
            originalWidth = w;
            originalHeight = h;
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);

                // getX/getY are relative to the view, which moves with each layout, so the offset
                // from the touch-down point is the finger's movement since the last relayout.
                float offsetX = event.getX() - touchDownX;
                float offsetY = event.getY() - touchDownY;

                // Moves of 3 px or less on both axes are ignored, so small jitter during a tap
                // neither moves the view nor marks it as moved.
                if (Math.abs(offsetX) > 3 || Math.abs(offsetY) > 3) {
                    int newLeft = (int) (getLeft() + offsetX);
                    int newRight = newLeft + originalWidth;
                    int newTop = (int) (getTop() + offsetY);
                    int newBottom = newTop + originalHeight;
                    // Clamping keeps the original size: with width 100 and maxRight 1080, a left
                    // of 1000 gives right 1100, so right becomes 1080 and left 980.
                    if (newLeft < 0) {
                        newLeft = 0;
                        newRight = newLeft + originalWidth;
                    } else if (newRight > maxRight) {
                        newRight = maxRight;
                        newLeft = newRight - originalWidth;
                    }

                    if (newTop < 0) {
                        newTop = 0;
                        newBottom = newTop + originalHeight;
                    } else if (newBottom > maxBottom) {
                        newBottom = maxBottom;
                        newTop = newBottom - originalHeight;
                    }

                    layout(newLeft, newTop, newRight, newBottom);
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // layout() alone only lasts until the parent's next layout pass, so the position
                // is stored as top-left margins; these are RelativeLayout params, so the parent is
                // expected to be a RelativeLayout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(originalWidth, originalHeight);
                layoutParams.setMargins(getLeft(), getTop(), 0, 0);
                setLayoutParams(layoutParams);
                setPressed(false);
                break;
        }
        return true;
    }
}
