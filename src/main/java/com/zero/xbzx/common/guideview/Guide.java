/*
 * A Guide takes a copy of its builder's settings. show() resolves the target, turns each tip
 * provider's view into a child of a MaskView, and adds the mask to the decor view or the content
 * frame. MaskView recomputes the highlight on every layout, cuts it out of the dim layer when
 * drawing, places the tips around it, and turns taps into dismiss() calls and target clicks. show,
 * dismiss and removeMask share maskView, container, shownTarget and dismissing. A non-null
 * maskView means the guide is showing, and removeMask clears all four together.
 */
package com.zero.xbzx.common.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide overlay made by GuideBuilder. show() adds it over the activity; it removes itself when
 * dismissed (see GuideBuilder for the dismiss rules). One Guide is shown at most once at a time.
 */
public class Guide {

    private final int targetViewId;
    private final View targetView;
    /**
     * Used as the alpha channel of a black paint, so 150 gives a partly transparent dark layer.
     */
    private final int alpha;
    private final float corner;
    private final int paddingLeft;
    private final int paddingTop;
    private final int paddingRight;
    private final int paddingBottom;
    /**
     * Added to the highlight's top, which moves the hole and every tip placed relative to it.
     */
    private final int offset;
    private final int highlightStyle;
    private final int enterAnimationId;
    private final int exitAnimationId;
    private final boolean autoDismiss;
    private final boolean clickDismiss;
    private final boolean outsideTouchable;
    private final boolean overlayTarget;
    private final boolean fullScreen;
    private final GuideBuilder.GuideListener listener;
    private final List<GuideTipProvider> components;

    /**
     * Off by default, so show() proceeds even when no target view is found.
     */
    private boolean checkLocationInWindow;
    private MaskView maskView;
    private ViewGroup container;
    /**
     * The view actually highlighted during this showing. It is null when no target resolved, and
     * then no hole is drawn and every tap counts as outside.
     */
    private View shownTarget;
    /**
     * Keeps a second dismiss() from starting another exit animation while one is running.
     */
    private boolean dismissing;

    Guide(GuideBuilder builder) {
        targetViewId = builder.targetViewId;
        targetView = builder.targetView;
        alpha = builder.alpha;
        corner = builder.corner;
        paddingLeft = builder.paddingLeft;
        paddingTop = builder.paddingTop;
        paddingRight = builder.paddingRight;
        paddingBottom = builder.paddingBottom;
        offset = builder.offset;
        highlightStyle = builder.highlightStyle;
        enterAnimationId = builder.enterAnimationId;
        exitAnimationId = builder.exitAnimationId;
        autoDismiss = builder.autoDismiss;
        clickDismiss = builder.clickDismiss;
        outsideTouchable = builder.outsideTouchable;
        overlayTarget = builder.overlayTarget;
        fullScreen = builder.fullScreen;
        listener = builder.listener;
        components = new ArrayList<>(builder.components);
    }

    /**
     * With true, show() does nothing unless the target is attached, visible, laid out and at
     * least partly inside its window.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        this.checkLocationInWindow = check;
    }

    public void setCheckLocationInWindow(boolean check) {
        setShouldCheckLocInWindow(check);
    }

    public boolean isShowing() {
        return maskView != null;
    }

    /**
     * Shows the guide over the activity. Does nothing when the activity is gone, the guide is
     * already showing, or the target check fails.
     */
    public void show(Activity activity) {
        // The maskView check keeps a showing guide from being added a second time.
        if (activity == null || activity.isFinishing() || maskView != null) {
            return;
        }
        // isDestroyed exists from API 17; older versions rely on isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return;
        }
        View target = targetView;
        // The id is looked up only when no view was given. An id that is not found leaves target
        // null, and the overlay is still shown, without a hole, unless the location check is on.
        if (target == null && targetViewId != View.NO_ID) {
            target = activity.findViewById(targetViewId);
        }
        if (checkLocationInWindow && !isInWindow(target)) {
            return;
        }
        ViewGroup parent = fullScreen
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (parent == null) {
            return;
        }
        // Set before the mask is added, so MaskView's first layout can read the target.
        shownTarget = target;
        container = parent;
        maskView = new MaskView(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideTipProvider component : components) {
            View tip = component.createView(inflater);
            if (tip != null) {
                // The tag links each tip back to its provider so onLayout can place it; a provider
                // that returns null gets no view.
                tip.setTag(component);
                maskView.addView(tip, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        // Added as the last child, so it draws over, and receives touches before, the activity's
        // views.
        parent.addView(maskView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (enterAnimationId != 0) {
            Animation enter = AnimationUtils.loadAnimation(activity, enterAnimationId);
            maskView.startAnimation(enter);
        }
        if (listener != null) {
            // Called as soon as the mask is added, before it is laid out and before any enter
            // animation ends.
            listener.onShown();
        }
    }

    /**
     * Removes the guide (after the exit animation, if any) and then tells the listener.
     */
    public void dismiss() {
        // The mask is held in a local so the animation callback removes this very mask; removeMask
        // ignores it if maskView has changed meanwhile.
        final MaskView mask = maskView;
        if (mask == null || dismissing) {
            return;
        }
        dismissing = true;
        if (exitAnimationId != 0) {
            Animation exit = AnimationUtils.loadAnimation(mask.getContext(), exitAnimationId);
            exit.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted so the removal runs after the draw pass that ended the animation, not
                    // inside it.
                    mask.post(() -> removeMask(mask));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            mask.startAnimation(exit);
        } else {
            removeMask(mask);
        }
    }

    private void removeMask(MaskView mask) {
        if (maskView != mask) {
            return;
        }
        if (container != null) {
            container.removeView(mask);
        }
        // Cleared before onDismiss, so the listener can call show() again and have it proceed.
        maskView = null;
        container = null;
        shownTarget = null;
        dismissing = false;
        if (listener != null) {
            listener.onDismiss();
        }
    }

    private static boolean isInWindow(View target) {
        // isShown is false when the view or any ancestor is not visible, or when it is not
        // attached to a window.
        if (target == null || !target.isShown() || target.getWidth() == 0 || target.getHeight() == 0) {
            return false;
        }
        Rect visible = new Rect();
        // False when no part of the target is visible on screen, for example when it is scrolled
        // out of view.
        return target.getGlobalVisibleRect(visible);
    }

    /**
     * For example, 8 dp on a screen of density 2.0 gives 16 px.
     */
    private int dp(Context context, int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * The overlay: draws the dimmed layer with the hole, places the tips and handles taps.
     */
    private class MaskView extends FrameLayout {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF highlight = new RectF();
        /**
         * Remembered from ACTION_DOWN, so a tap counts as on the highlight only when it starts and
         * ends inside it.
         */
        private boolean downInHighlight;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setClickable(true);
            paint.setColor(Color.argb(alpha, 0, 0, 0));
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * The highlight is in the mask's own coordinates. Example: target on screen at (100, 300),
         * size 200x80; mask at (0, 0); padding 10; offset 0. That gives (90, 290, 310, 390). With
         * the mask at (0, 75) in the content frame, the top becomes 215.
         */
        private void updateHighlight() {
            highlight.setEmpty();
            // A target not yet laid out leaves the rectangle empty, so no hole is drawn and the
            // tips are placed around (0, 0).
            if (shownTarget == null || shownTarget.getWidth() == 0) {
                return;
            }
            int[] targetLoc = new int[2];
            int[] selfLoc = new int[2];
            shownTarget.getLocationOnScreen(targetLoc);
            getLocationOnScreen(selfLoc);
            float left = targetLoc[0] - selfLoc[0];
            float top = targetLoc[1] - selfLoc[1] + offset;
            highlight.set(left - paddingLeft, top - paddingTop,
                    left + shownTarget.getWidth() + paddingRight,
                    top + shownTarget.getHeight() + paddingBottom);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // Recomputed only when the mask is laid out, so the hole matches the target's position
            // as of the last layout.
            updateHighlight();
            int width = right - left;
            int height = bottom - top;
            for (int i = 0; i < getChildCount(); i++) {
                View tip = getChildAt(i);
                Object tag = tip.getTag();
                if (!(tag instanceof GuideTipProvider)) {
                    continue;
                }
                GuideTipProvider component = (GuideTipProvider) tag;
                int tipWidth = tip.getMeasuredWidth();
                int tipHeight = tip.getMeasuredHeight();
                int dx = dp(getContext(), component.getOffsetX());
                int dy = dp(getContext(), component.getOffsetY());
                float x;
                float y;
                // SHAPE_ABOVE puts the tip's bottom on the highlight's top, aligned left.
                // SHAPE_OVER centres the tip on the highlight. Any other shape puts the tip below,
                // aligned left.
                switch (component.getShape()) {
                    case GuideTipProvider.SHAPE_ABOVE:
                        x = highlight.left + dx;
                        y = highlight.top - tipHeight + dy;
                        break;
                    case GuideTipProvider.SHAPE_OVER:
                        x = highlight.centerX() - tipWidth / 2f + dx;
                        y = highlight.centerY() - tipHeight / 2f + dy;
                        break;
                    default:
                        x = highlight.left + dx;
                        y = highlight.bottom + dy;
                        break;
                }
                int margin = dp(getContext(), component.getPadding());
                // The tip is kept margin px from both side edges and clamped to the mask
                // vertically. Example: width 1080, tip 400, margin 32 allows x from 32 to 648, so
                // 700 becomes 648. A tip too wide to fit ends at x = margin.
                x = Math.max(margin, Math.min(x, width - tipWidth - margin));
                y = Math.max(0, Math.min(y, height - tipHeight));
                int tipLeft = Math.round(x);
                int tipTop = Math.round(y);
                tip.layout(tipLeft, tipTop, tipLeft + tipWidth, tipTop + tipHeight);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Where the shape lies inside the full rectangle the area is covered twice, and
            // EVEN_ODD leaves it unfilled; that is the hole.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (!overlayTarget && !highlight.isEmpty()) {
                switch (highlightStyle) {
                    case GuideBuilder.HIGHLIGHT_CIRCLE:
                        // Half the longer side, so a 220x100 highlight gets radius 110 and the
                        // circle reaches past the rectangle's top and bottom.
                        float radius = Math.max(highlight.width(), highlight.height()) / 2f;
                        path.addCircle(highlight.centerX(), highlight.centerY(), radius, Path.Direction.CW);
                        break;
                    case GuideBuilder.HIGHLIGHT_OVAL:
                        path.addOval(highlight, Path.Direction.CW);
                        break;
                    case GuideBuilder.HIGHLIGHT_RECT:
                        path.addRect(highlight, Path.Direction.CW);
                        break;
                    default:
                        // The rounded rectangle is also used for any style value the cases above
                        // do not name.
                        path.addRoundRect(highlight, corner, corner, Path.Direction.CW);
                        break;
                }
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Touch coordinates are relative to the mask, the same space as highlight.
            boolean inHighlight = highlight.contains(event.getX(), event.getY());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downInHighlight = inHighlight;
                    // Returning false on DOWN means the mask gets no more events of this gesture,
                    // so the touch goes to the views below.
                    if (outsideTouchable && !inHighlight) {
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // The target is taken before dismiss(), because without an exit animation
                    // removeMask clears shownTarget at once. A gesture that starts inside and ends
                    // outside is consumed and does nothing.
                    if (downInHighlight && inHighlight) {
                        View target = shownTarget;
                        dismiss();
                        if (clickDismiss && target != null) {
                            target.performClick();
                        }
                    } else if (!downInHighlight && autoDismiss) {
                        dismiss();
                    }
                    return true;
                default:
                    // Consuming every other action keeps MOVE and CANCEL from reaching the views
                    // below.
                    return true;
            }
        }
    }
}
