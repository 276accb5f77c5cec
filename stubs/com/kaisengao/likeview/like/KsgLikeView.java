// Stand-in for com.kaisengao.likeview.like.KsgLikeView (KsgLikeView, com.kaisengao.likeview, not served by
// the registry): a layer where every addFavor() sends one of the added like images floating up from
// the bottom centre along a curve, fading out, then removes it.
package com.kaisengao.likeview.like;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KsgLikeView extends FrameLayout {

    private static final int DURATION = 2000;

    private final List<Integer> mLikeImages = new ArrayList<>();
    private final Random mRandom = new Random();

    public KsgLikeView(Context context) {
        this(context, null);
    }

    public KsgLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /** Adds one image (drawable resource) to those a like can show. */
    public void addLikeImage(int resId) {
        mLikeImages.add(resId);
    }

    /** Sends one like up. */
    public void addFavor() {
        if (mLikeImages.isEmpty()) {
            return;
        }
        final ImageView image = new ImageView(getContext());
        image.setImageResource(mLikeImages.get(mRandom.nextInt(mLikeImages.size())));
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // A quadratic curve from the bottom centre to a random point at the top, through a random
        // control point.
        final float sway = getWidth() / 2f;
        final float controlX = (mRandom.nextFloat() * 2 - 1) * sway;
        final float endX = (mRandom.nextFloat() * 2 - 1) * sway / 2;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(a -> {
            float t = (Float) a.getAnimatedValue();
            float height = getHeight() - image.getHeight();
            image.setTranslationX(2 * (1 - t) * t * controlX + t * t * endX);
            image.setTranslationY(-t * height);
            float grow = Math.min(1f, 0.4f + t * 3);
            image.setScaleX(grow);
            image.setScaleY(grow);
            image.setAlpha(1 - t);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(image);
            }
        });
        animator.start();
    }
}
