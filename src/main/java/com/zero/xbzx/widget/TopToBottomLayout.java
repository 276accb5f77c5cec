package com.zero.xbzx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A panel that drops down from the top. Open, it is pulled up so that only its last child
 * (the handle) still shows; closePanel lets it slide down in full. It starts closed.
 */
public class TopToBottomLayout extends LinearLayout {

    private static final long SLIDE_DURATION = 300L;

    private boolean closed = true;

    public TopToBottomLayout(Context context) {
        this(context, null);
    }

    public TopToBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isClosed() {
        return closed;
    }

    public void openPanel() {
        closed = false;
        animate().cancel();
        animate().translationY(openOffset()).setDuration(SLIDE_DURATION).start();
    }

    public void closePanel() {
        closed = true;
        animate().cancel();
        animate().translationY(0f).setDuration(SLIDE_DURATION).start();
    }

    /**
     * How far the panel moves up when open: its height less the handle's.
     */
    private float openOffset() {
        int handle = 0;
        if (getChildCount() > 1) {
            View last = getChildAt(getChildCount() - 1);
            if (last.getVisibility() != GONE) {
                handle = last.getHeight();
            }
        }
        return -Math.max(0, getHeight() - handle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Keeps an open panel open when its content (and so its height) changes.
        if (!closed && changed) {
            animate().cancel();
            setTranslationY(openOffset());
        }
    }
}
