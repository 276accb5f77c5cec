// Stand-in for com.ethanhua.skeleton.ViewSkeletonScreen of Skeleton 1.1 (com.ethanhua:skeleton, not served by
// the registry): swaps a view in its parent for a placeholder layout with a moving shimmer band, and
// swaps it back on hide().
package com.ethanhua.skeleton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class ViewSkeletonScreen implements SkeletonScreen {

    private final View mActualView;
    private final int mLayoutRes;
    private final int mShimmerColor;
    private final int mShimmerDuration;
    private final int mShimmerAngle;
    private View mSkeletonView;

    private ViewSkeletonScreen(Builder builder) {
        mActualView = builder.mView;
        mLayoutRes = builder.mLayoutRes;
        mShimmerDuration = builder.mShimmerDuration;
        mShimmerAngle = builder.mShimmerAngle;
        mShimmerColor = builder.mShimmerColorRes != 0
                ? ContextCompat.getColor(mActualView.getContext(), builder.mShimmerColorRes)
                : Color.parseColor("#a2878787");
    }

    @Override
    public void show() {
        if (mSkeletonView != null && mSkeletonView.getParent() != null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mActualView.getParent();
        if (parent == null || mLayoutRes == 0) {
            return;
        }
        // The band comes from the nested ShimmerLayout of this class, and shimmer is always on;
        // the library wraps the placeholder in the ShimmerLayout of the separate shimmerlayout
        // library, and its Builder can also turn the shimmer off.
        ShimmerLayout shimmer = new ShimmerLayout(mActualView.getContext(), mShimmerColor, mShimmerDuration, mShimmerAngle);
        LayoutInflater.from(mActualView.getContext()).inflate(mLayoutRes, shimmer, true);
        int index = parent.indexOfChild(mActualView);
        ViewGroup.LayoutParams params = mActualView.getLayoutParams();
        parent.removeView(mActualView);
        parent.addView(shimmer, index, params);
        mSkeletonView = shimmer;
    }

    @Override
    public void hide() {
        if (mSkeletonView == null || !(mSkeletonView.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mSkeletonView.getParent();
        int index = parent.indexOfChild(mSkeletonView);
        ViewGroup.LayoutParams params = mSkeletonView.getLayoutParams();
        parent.removeView(mSkeletonView);
        parent.addView(mActualView, index, params);
        mSkeletonView = null;
    }

    public static class Builder {
        private final View mView;
        private int mLayoutRes;
        private int mShimmerColorRes;
        private int mShimmerDuration = 1000;
        private int mShimmerAngle = 20;

        public Builder(View view) {
            mView = view;
        }

        /** The placeholder layout. */
        public Builder load(int skeletonLayoutResID) {
            mLayoutRes = skeletonLayoutResID;
            return this;
        }

        /** Color resource of the shimmer band. */
        public Builder color(int shimmerColor) {
            mShimmerColorRes = shimmerColor;
            return this;
        }

        /** Time (ms) the band takes to cross the placeholder. */
        public Builder duration(int shimmerDuration) {
            mShimmerDuration = shimmerDuration;
            return this;
        }

        /** Tilt of the band in degrees. */
        public Builder angle(int shimmerAngle) {
            mShimmerAngle = shimmerAngle;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }

    /** Draws its children, then a translucent band sweeping across them. */
    private static class ShimmerLayout extends FrameLayout {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix mMatrix = new Matrix();
        private final int mColor;
        private final int mDuration;
        private final int mAngle;
        private ValueAnimator mAnimator;
        private float mProgress;

        ShimmerLayout(Context context, int color, int duration, int angle) {
            super(context);
            mColor = color;
            mDuration = Math.max(1, duration);
            mAngle = angle;
            setWillNotDraw(false);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(mDuration);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(a -> {
                mProgress = (Float) a.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            super.onDetachedFromWindow();
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            int width = getWidth();
            if (width == 0) {
                return;
            }
            float band = width / 3f;
            int clear = mColor & 0x00FFFFFF;
            LinearGradient gradient = new LinearGradient(0, 0, band, 0,
                    new int[]{clear, mColor, clear}, null, Shader.TileMode.CLAMP);
            mMatrix.reset();
            mMatrix.postRotate(mAngle, band / 2, 0);
            mMatrix.postTranslate(-band + (width + band) * mProgress, 0);
            gradient.setLocalMatrix(mMatrix);
            mPaint.setShader(gradient);
            canvas.drawRect(0, 0, width, getHeight(), mPaint);
        }
    }
}
