/*
 * Runs a once-per-second countdown on a TextView through the main looper and keeps the view
 * disabled until the count ends. startCountdown queues a message with what 1 and the seconds in
 * arg1. Each handleMessage shows the count, saves it in UserPrefs and posts the next tick with
 * arg1 - 1 after 1000 ms. The view is held by a weak reference, and ticks stop once it is gone.
 * finishCountdown sets stopped, which turns any queued tick into a no-op, re-enables the view and
 * sets its label.
 */
package com.zero.xbzx.module.login.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.module.account2.UserPrefs;

import java.lang.ref.WeakReference;

public class CountdownHandler extends Handler {
    private WeakReference<TextView> viewRef;
    private String suffix;
    private boolean stopped = false;

    public CountdownHandler(TextView view) {
        super(Looper.getMainLooper());
        view.setEnabled(false);
        viewRef = new WeakReference<>(view);
    }


    /**
     * Clears stopped, drops a tick still queued from an earlier countdown and disables the view
     * again, so a handler that was finished earlier can be started again.
     */
    public void startCountdown(int seconds) {
        Message msg = this.obtainMessage();
        msg.what = 1;
        msg.arg1 = seconds;
        removeMessages(1);
        stopped = false;
        TextView view = viewRef.get();
        if (view != null) {
            view.setEnabled(false);
        }
        this.sendMessage(msg);
    }

    /**
     * again picks the "get code again" label instead of the first-time label.
     */
    public void finishCountdown(boolean again) {
        stopped = true;
        TextView view = viewRef.get();
        if (view != null) {
            view.setEnabled(true);
            if (!again) {
                view.setText(R.string.login_get_verification_code_btn);
            } else {
                view.setText(R.string.login_get_verification_code_again);
            }

        }

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;
        int countdown = msg.arg1;
        // Checking stopped here makes a tick that was already queued do nothing after
        // finishCountdown.
        if (what == 1 && !stopped) {
            TextView view = viewRef.get();
            if (view != null) {
                String seconds = String.valueOf(countdown) + "s";
                if (!PhoneUtils.isEmpty(suffix)) {
                    seconds += suffix;
                }
                UserPrefs.setCountdownTime(countdown);
                view.setText(seconds);
                // Starting at 3 shows 3s, 2s, 1s, 0s over four ticks; at 0 the text is replaced by
                // the "again" label and the view is enabled.
                if (countdown == 0) {
                    finishCountdown(true);
                    return;
                }
                Message msgSend = this.obtainMessage();
                msgSend.what = 1;
                msgSend.arg1 = countdown - 1;
                this.sendMessageDelayed(msgSend, 1000);
            }
        }
    }

}
