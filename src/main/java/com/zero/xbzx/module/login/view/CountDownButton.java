/*
 * Runs the countdown with a handler on the main looper, posting one tick per second while holding
 * the button only weakly. Each tick shows the current second, then decrements. At zero the button
 * re-enables itself, which cancels queued ticks and restores its label. setStartTime resumes from
 * a given number of seconds. getCurrentTime reports the remaining seconds only mid-countdown.
 */
package com.zero.xbzx.module.login.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.zero.xbzx.module.account2.UserPrefs;

import java.lang.ref.WeakReference;

/**
 * Disabling the button starts a once-per-second countdown shown as its text. Enabling it restores
 * the inflated text and resets the counter to UserPrefs.defaultCountdown.
 */
public class CountDownButton extends AppCompatButton {
    private int currentTime = UserPrefs.defaultCountdown;
    private CountDownHandler handler;
    private String originalText;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handler = new CountDownHandler(this);
    }

    private void tick() {
        // The post-decrement shows the value before it drops. Starting at 3 shows "(3s)", "(2s)"
        // and "(1s)", and the count hitting 0 after the last one re-enables the button.
        setText("(" + currentTime-- + "s)");
        if (currentTime <= 0) {
            // This goes through the overridden setEnabled, so it also runs reset.
            setEnabled(true);
        } else {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void reset() {
        if (handler != null) {
            handler.removeMessages(1);
        }
        currentTime = UserPrefs.defaultCountdown;
        setText(originalText);
    }

    public int getCurrentTime() {
        // An idle button still holds the default value, and a finished one holds 0. Both report 0
        // here, as does a countdown that happens to sit at the default value.
        return currentTime > 0 && currentTime != UserPrefs.defaultCountdown ? currentTime : 0;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The label is captured only on inflation. A button built in code keeps originalText null,
        // so reset would clear its text.
        originalText = getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            tick();
        } else {
            reset();
        }
    }

    public void setStartTime(int startTime) {
        if (startTime > 0) {
            // Ticking starts directly, without setEnabled(false), so this call leaves the button's
            // enabled state unchanged.
            currentTime = startTime;
            tick();
        } else {
            setEnabled(true);
        }
    }

    private static class CountDownHandler extends Handler {
        /**
         * The weak reference lets the button be collected while a delayed tick is queued. Once the
         * button is gone, that message does nothing.
         */
        private WeakReference<CountDownButton> buttonRef;

        CountDownHandler(CountDownButton btn) {
            super(Looper.getMainLooper());
            buttonRef = new WeakReference<>(btn);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                CountDownButton btn = buttonRef.get();
                if (btn != null) {
                    btn.tick();
                }
            }

        }
    }
}
