/*
 * Turns the offsets an AppBarLayout reports into three states and calls onStateChanged only when
 * the state differs from the last one seen. Offset 0 means fully expanded, an absolute offset at
 * or past the total scroll range means collapsed, and anything between is IDLE.
 */
package com.zero.xbzx.ui.foldview;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {
    public enum State {
        /**
         * 展开
         */
        EXPANDED,
        /**
         * 关闭
         */
        COLLAPSED,
        /**
         * 中间
         */
        IDLE }
    /**
     * Starts as IDLE, so an app bar first seen part-way open fires no callback until it reaches
     * either end.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (i == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED);
            }
            mCurrentState = State.EXPANDED;
        } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            if (mCurrentState != State.IDLE) {
                onStateChanged(appBarLayout, State.IDLE);
            }
            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);
}
