package com.zero.xbzx.common.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Configures a Guide: a dimmed overlay with a hole around a target view and tips placed next to
 * it. Set the target (a view, or a view id looked up in the activity), the look and the dismiss
 * rules, add tips, then createGuide() and show it. Sizes are in px.
 *
 * Dismissing: with autoDismiss (default on) any tap dismisses. Without it only a tap on the
 * highlight does. A tap on the highlight is also passed on as a click on the target when
 * clickDismiss is on (default). With outsideTouchable, touches outside the highlight reach the
 * views below and do not dismiss.
 */
public class GuideBuilder {

    /**
     * Told when the guide appears and when it goes away.
     */
    public interface GuideListener {
        void onShown();

        void onDismiss();
    }

    public static final int HIGHLIGHT_ROUND_RECT = 0;
    public static final int HIGHLIGHT_CIRCLE = 1;
    public static final int HIGHLIGHT_OVAL = 2;
    public static final int HIGHLIGHT_RECT = 3;

    int targetViewId = View.NO_ID;
    View targetView;
    int alpha = 150;
    float corner;
    int paddingLeft;
    int paddingTop;
    int paddingRight;
    int paddingBottom;
    int offset;
    int highlightStyle = HIGHLIGHT_ROUND_RECT;
    int enterAnimationId;
    int exitAnimationId;
    boolean autoDismiss = true;
    boolean clickDismiss = true;
    boolean outsideTouchable;
    boolean overlayTarget;
    boolean fullScreen = true;
    GuideListener listener;
    final List<GuideTipProvider> components = new ArrayList<>();

    public GuideBuilder setTargetViewId(int id) {
        this.targetViewId = id;
        return this;
    }

    public GuideBuilder setTargetId(int id) {
        return setTargetViewId(id);
    }

    public GuideBuilder setTargetView(int id) {
        return setTargetViewId(id);
    }

    /**
     * The view to highlight; it takes precedence over a target id.
     */
    public GuideBuilder setTargetView(View view) {
        this.targetView = view;
        return this;
    }

    public GuideBuilder setHighTargetView(View view) {
        return setTargetView(view);
    }

    /**
     * Opacity of the dark overlay, 0 (clear) to 255 (black).
     */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    public GuideBuilder setHighlightCorner(float cornerPx) {
        this.corner = Math.max(0f, cornerPx);
        return this;
    }

    public GuideBuilder setHighTargetCorner(float cornerPx) {
        return setHighlightCorner(cornerPx);
    }

    /**
     * Space between the target and the edge of the highlight, on all four sides.
     */
    public GuideBuilder setHighlightPadding(int paddingPx) {
        paddingLeft = paddingPx;
        paddingTop = paddingPx;
        paddingRight = paddingPx;
        paddingBottom = paddingPx;
        return this;
    }

    public GuideBuilder setHighlightPaddingLeft(int paddingPx) {
        paddingLeft = paddingPx;
        return this;
    }

    public GuideBuilder setHighlightPaddingTop(int paddingPx) {
        paddingTop = paddingPx;
        return this;
    }

    public GuideBuilder setHighlightPaddingRight(int paddingPx) {
        paddingRight = paddingPx;
        return this;
    }

    public GuideBuilder setHighlightPaddingBottom(int paddingPx) {
        paddingBottom = paddingPx;
        return this;
    }

    /**
     * Moves the highlight (and the tips placed by it) down by offsetPx, up when negative.
     */
    public GuideBuilder setHighlightOffset(int offsetPx) {
        this.offset = offsetPx;
        return this;
    }

    public GuideBuilder setOffset(int offsetPx) {
        return setHighlightOffset(offsetPx);
    }

    /**
     * HIGHLIGHT_ROUND_RECT (default), HIGHLIGHT_CIRCLE, HIGHLIGHT_OVAL or HIGHLIGHT_RECT.
     */
    public GuideBuilder setHighlightStyle(int style) {
        this.highlightStyle = style;
        return this;
    }

    /**
     * An animation resource played when the guide appears, e.g. android.R.anim.fade_in.
     */
    public GuideBuilder setEnterAnimationId(int animationId) {
        this.enterAnimationId = animationId;
        return this;
    }

    public GuideBuilder setExitAnimationId(int animationId) {
        this.exitAnimationId = animationId;
        return this;
    }

    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setClickDismiss(boolean clickDismiss) {
        this.clickDismiss = clickDismiss;
        return this;
    }

    public GuideBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /**
     * True keeps the overlay over the target as well (no hole).
     */
    public GuideBuilder setOverlayTarget(boolean overlayTarget) {
        this.overlayTarget = overlayTarget;
        return this;
    }

    /**
     * True (default) covers the whole window including the status bar; false covers only the
     * activity's content area.
     */
    public GuideBuilder setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(GuideListener listener) {
        return setGuideListener(listener);
    }

    public GuideBuilder addComponent(GuideTipProvider component) {
        if (component != null) {
            components.add(component);
        }
        return this;
    }

    /**
     * A guide with the current settings; later changes to this builder do not affect it.
     */
    public Guide createGuide() {
        return new Guide(this);
    }
}
