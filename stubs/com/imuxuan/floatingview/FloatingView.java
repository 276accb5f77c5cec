// Stand-in for com.imuxuan.floatingview.FloatingView of FloatingView 1.x (com.imuxuan:floatingview, not
// served by the registry): a singleton that keeps one FloatingMagnetView and shows it on top of the
// content of whichever activity is attached.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {

    private static volatile FloatingView sInstance;

    private FloatingMagnetView mFloatingView;
    private FrameLayout mContainer;
    private FrameLayout.LayoutParams mLayoutParams;
    private MagnetViewListener mListener;

    private FloatingView() {
    }

    public static FloatingView get() {
        if (sInstance == null) {
            synchronized (FloatingView.class) {
                if (sInstance == null) {
                    sInstance = new FloatingView();
                }
            }
        }
        return sInstance;
    }

    /** The view shown by add(); it takes the layout params and listener given before or after. */
    public FloatingView customView(FloatingMagnetView view) {
        mFloatingView = view;
        if (mLayoutParams != null) {
            view.setLayoutParams(mLayoutParams);
        }
        if (mListener != null) {
            view.setMagnetViewListener(mListener);
        }
        return this;
    }

    public FloatingView layoutParams(FrameLayout.LayoutParams params) {
        mLayoutParams = params;
        if (mFloatingView != null) {
            mFloatingView.setLayoutParams(params);
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        if (mFloatingView != null) {
            mFloatingView.setMagnetViewListener(listener);
        }
        return this;
    }

    /** Shows the view in the attached activity, if one is attached. */
    public FloatingView add() {
        if (mFloatingView != null && mContainer != null) {
            addToContainer();
        }
        return this;
    }

    /** Takes the view out of its window and forgets it. */
    public FloatingView remove() {
        FloatingMagnetView view = mFloatingView;
        mFloatingView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            view.onRemove();
        }
        return this;
    }

    /** Moves the view into this activity's content frame. */
    public FloatingView attach(Activity activity) {
        if (activity == null) {
            return this;
        }
        mContainer = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mFloatingView != null) {
            addToContainer();
        }
        return this;
    }

    /** Takes the view out of this activity's content frame; the view itself is kept. */
    public FloatingView detach(Activity activity) {
        if (activity == null) {
            return this;
        }
        FrameLayout container = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (mFloatingView != null && container != null && mFloatingView.getParent() == container) {
            container.removeView(mFloatingView);
        }
        if (mContainer == container) {
            mContainer = null;
        }
        return this;
    }

    private void addToContainer() {
        if (mContainer == null || mFloatingView.getParent() == mContainer) {
            return;
        }
        if (mFloatingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mFloatingView.getParent()).removeView(mFloatingView);
        }
        FrameLayout.LayoutParams params = mLayoutParams;
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        }
        mContainer.addView(mFloatingView, params);
    }
}
