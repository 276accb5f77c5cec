/*
 * Wraps a click listener so that clicks within 500 ms of the last accepted click are dropped.
 * lastClickTime is static, so this applies across every instance in the app and not per view.
 * After an accepted click, when click tracking is on and the build is not on the test server, it
 * asks SocketManager to ensure its connection. Exceptions from the wrapped listener are printed
 * and swallowed.
 */
package com.zero.xbzx.common.mvp.base;

import android.view.View;

import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.socket.SocketManager;

public class DebouncedClickListener implements View.OnClickListener {
    private static long lastClickTime;
    private View.OnClickListener listener;
    private boolean trackClick;

    public DebouncedClickListener(View.OnClickListener listener, boolean trackClick) {
        this.listener = listener;
        this.trackClick = trackClick;
    }

    // 距上次有效点击不超过 500ms 视为重复点击
    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime. With last = 1000 ms, a click at 1400 gives a
        // gap of 400, so it is rejected and the time is kept. A click at 1600 gives 600, so it is
        // accepted and the time becomes 1600.
        if (Math.abs(currentClickTime - lastClickTime) > 500) {
            lastClickTime = currentClickTime;
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (isFastClick()) {
            return;
        }
        try {
            listener.onClick(v);
            if (!ConfigFacade.isTestServer() && trackClick) {
                SocketManager.getInstance().ensureConnected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
