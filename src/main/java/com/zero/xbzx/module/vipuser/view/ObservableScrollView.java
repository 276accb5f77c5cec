/*
 * Extends NestedScrollView to report when scrolling starts and when it stops. Each scroll change
 * calls onScrollStart and restarts a 200 ms handler timer. Message 1 fires onScrollStop once no
 * change has arrived within that time. The timer runs only while a listener is set and is cleared
 * on detach.
 */
package com.zero.xbzx.module.vipuser.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 可观察的滚动控件
 */
public class ObservableScrollView extends NestedScrollView {

    private ScrollStatusListener scrollStatusListener;
    /**
     * Built without an explicit Looper, so it posts to the thread that constructs the view.
     */
    private Handler scrollHandler = new Handler(this::handleScrollMessage);

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean handleScrollMessage(Message msg) {
        if (msg.what == 1){
            if (scrollStatusListener != null){
                scrollStatusListener.onScrollStop();
            }
        }
        // Returning false also lets the Handler's own handleMessage run, which is empty here.
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending stop message so the listener is not called after the view leaves the
        // window.
        scrollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollStatusListener != null){
            scrollStatusListener.onScrollStart();
            // Each change restarts the timer: changes at 0, 100 and 150 ms give a single
            // onScrollStop at 350 ms, but onScrollStart is called three times.
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    public void setOnScrollStatusListener(ScrollStatusListener o){
        scrollStatusListener = o;
    }

    public interface ScrollStatusListener {
        void onScrollStart();
        void onScrollStop();
    }
}
