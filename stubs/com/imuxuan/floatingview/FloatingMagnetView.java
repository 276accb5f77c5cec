// Stand-in for com.imuxuan.floatingview.FloatingMagnetView of FloatingView 1.x (com.imuxuan:floatingview,
// not served by the registry): a FrameLayout the user can drag around its parent; when let go it
// snaps to the nearer side edge, and a tap without a drag is reported to the MagnetViewListener.
package com.imuxuan.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatingMagnetView extends FrameLayout {

    private static final int MAGNET_DURATION = 300;

    private MagnetViewListener mMagnetViewListener;
    private boolean mRemoveBarHeight;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public FloatingMagnetView(Context context) {
        this(context, null);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    public void setMagnetViewListener(MagnetViewListener listener) {
        mMagnetViewListener = listener;
    }

    /**
     * When true, the status bar height is kept free at the top of the area the view can be
     * dragged in.
     */
    public void setRemoveBarHeight(boolean removeBarHeight) {
        mRemoveBarHeight = removeBarHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Children only show content; the whole view is dragged and tapped as one.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mMoved = false;
                animate().cancel();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mMoved && Math.hypot(dx, dy) > mTouchSlop) {
                    mMoved = true;
                }
                if (mMoved) {
                    moveTo(mDownX + dx, mDownY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mMoved) {
                    moveToEdge();
                } else if (mMagnetViewListener != null) {
                    mMagnetViewListener.onClick(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mMoved) {
                    moveToEdge();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private int topLimit() {
        if (!mRemoveBarHeight) {
            return 0;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float maxX = Math.max(0, parent.getWidth() - getWidth());
        float maxY = Math.max(topLimit(), parent.getHeight() - getHeight());
        setX(Math.min(Math.max(0, x), maxX));
        setY(Math.min(Math.max(topLimit(), y), maxY));
    }

    /** Snaps to the left or right edge, whichever is nearer. */
    private void moveToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float center = getX() + getWidth() / 2f;
        float target = center < parent.getWidth() / 2f ? 0 : parent.getWidth() - getWidth();
        animate().x(target).setDuration(MAGNET_DURATION).start();
    }

    void onRemove() {
        if (mMagnetViewListener != null) {
            mMagnetViewListener.onRemove(this);
        }
    }
}
