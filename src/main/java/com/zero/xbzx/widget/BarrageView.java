/*
 * Each startScroll builds one round from the non-empty sentences. For each sentence it adds a
 * TextView and starts a linear translationX animation from the right edge to fully past the left
 * edge, with the i-th sentence delayed by i * START_GAP. Animators are kept in running. Normal
 * ends are counted in finished, and when the whole round has ended the view is idle again; with
 * loop set, it then starts the next round. stopScroll, which detaching also calls, cancels the
 * round without starting another.
 */
package com.zero.xbzx.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zero.xbzx.model.TextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹幕：每句话从右向左横穿一次，句与句之间错开出发。With loop on, the list starts over once
 * the last sentence has left the screen; otherwise the view goes idle.
 */
public class BarrageView extends FrameLayout {

    /**
     * Time for a sentence to cross the whole width.
     */
    private static final long CROSS_DURATION = 6000L;
    /**
     * Gap between two sentences' starts.
     */
    private static final long START_GAP = 1500L;

    private final List<TextHolder> sentences = new ArrayList<>();
    /**
     * The animators of the current round, so that stopScroll can cancel them.
     */
    private final List<Animator> running = new ArrayList<>();
    private boolean loop;
    /**
     * False while a round is in progress; startScroll ignores calls until it turns true again.
     */
    private boolean idle = true;
    /**
     * The number of sentences of the current round that ended without being cancelled.
     */
    private int finished;

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /**
     * Replaces the sentences; takes effect on the next startScroll.
     */
    public void setSentenceList(List<TextHolder> list) {
        sentences.clear();
        if (list != null) {
            sentences.addAll(list);
        }
    }

    public boolean isIdle() {
        return idle;
    }

    public void startScroll() {
        // A running round is never restarted, so a new sentence list waits until this round ends
        // or stopScroll is called.
        if (!idle) {
            return;
        }
        if (getWidth() == 0) {
            // Not laid out yet: start once the width is known.
            post(this::startScroll);
            return;
        }
        // Null holders and empty texts are dropped. If nothing is left, the method returns and
        // idle stays true.
        List<TextHolder> round = new ArrayList<>();
        for (TextHolder holder : sentences) {
            if (holder != null && !TextUtils.isEmpty(holder.getValue())) {
                round.add(holder);
            }
        }
        if (round.isEmpty()) {
            return;
        }
        idle = false;
        finished = 0;
        for (int i = 0; i < round.size(); i++) {
            // Example: three sentences start at 0, 1500 and 3000 ms, and each takes 6000 ms to
            // cross, so the round ends at 9000 ms.
            launch(round.get(i).getValue(), i * START_GAP, round.size());
        }
    }

    public void stopScroll() {
        // Iterates over a copy because the end callback, which a cancel can trigger, removes items
        // from running.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
        idle = true;
    }

    private void launch(String text, long delay, int total) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setSingleLine(true);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padH = dp(10);
        int padV = dp(4);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(dp(14));
        view.setBackground(background);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL);
        addView(view, params);
        // The text is measured at its full unconstrained width before layout so the end value puts
        // it wholly off screen. Example: width 1080 and text 300 px run from 1080 to -300, which
        // is 1380 px in 6000 ms.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // The view is set off the right edge at once; during its start delay it would otherwise
        // sit visible at the left, where its START gravity places it.
        view.setTranslationX(getWidth());
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, getWidth(), -view.getMeasuredWidth());
        animator.setDuration(CROSS_DURATION);
        animator.setStartDelay(delay);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(animation);
                removeView(view);
                // A cancelled sentence still gives up its view but is not counted, so stopScroll
                // never completes a round or triggers a loop.
                if (cancelled) {
                    return;
                }
                finished++;
                // total is the round's size captured at launch, so changing the sentence list
                // mid-round does not change when the round ends.
                if (finished >= total) {
                    idle = true;
                    if (loop) {
                        startScroll();
                    }
                }
            }
        });
        running.add(animator);
        animator.start();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }
}
