/*
 * Shows the running timing as a draggable system overlay window above other apps. showFloating
 * reads the saved room from AlarmHelper, builds the window once and starts a one-second tick on
 * the main thread. Each tick recomputes the elapsed time as AlarmHelper's clock minus the room's
 * start. At the target the clock stops, the status reads finished, and the user's own running room
 * is marked done and the alarm starts. A tap opens the timing page and removes the window, and a
 * drag moves it. All state lives in the one instance, so showFloating and removeFloating always
 * act on the same window and tick.
 */
package com.zero.xbzx.module.studygroup.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.studygroup.bean.TimingRoom;
import com.zero.xbzx.common.utils.FloatWindowUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.module.studygroup.presenter.NewTimeStudyActivity;

import java.util.Locale;

/**
 * 计时学习的系统悬浮窗：应用退到后台时，在其他应用之上显示正在进行的计时。
 * One window for the whole app. It needs the overlay permission; without it nothing is shown.
 * Tapping it brings back the timing page.
 */
public class TimeWorkFloatingView {

    /**
     * Created lazily under the class lock by getInstance and never cleared, so every caller shares
     * one window and one clock.
     */
    private static TimeWorkFloatingView instance;

    /**
     * Holds the application context, so the long-lived singleton does not keep an activity alive;
     * it also serves inflation, resources and the activity start in openTimingPage.
     */
    private final Context context;
    private final WindowManager windowManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null whenever no window is on screen; isShowing and showFloating rely on that, so each path
     * that drops the window sets it back to null.
     */
    private View floatingView;
    private TextView titleView;
    private TextView timeView;
    private TextView statusView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Target length in seconds, never below 0; the displayed time is clamped to it.
     */
    private long totalSeconds;
    /**
     * Start point compared with AlarmHelper's elapsed time; the difference is divided by 1000, so
     * both are treated as milliseconds.
     */
    private long startMillis;
    /**
     * Gates the tick runnable: clearing it ends the chain at its next run even if a callback is
     * still queued.
     */
    private boolean ticking;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!ticking) {
                return;
            }
            updateTime();
            // Re-posts itself, giving one update per second for as long as ticking stays true.
            handler.postDelayed(this, 1000);
        }
    };

    private TimeWorkFloatingView(Context context) {
        this.context = context.getApplicationContext();
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized TimeWorkFloatingView getInstance(Context context) {
        if (instance == null) {
            instance = new TimeWorkFloatingView(context);
        }
        return instance;
    }

    /**
     * Same window as getInstance.
     */
    public static TimeWorkFloatingView createView(Context context) {
        return getInstance(context);
    }

    /**
     * Shows (or refreshes) the window for the saved running room.
     *
     * @param durationSeconds the room's target length in seconds
     */
    public void showFloating(int durationSeconds) {
        // Without the overlay permission or a window service the call does nothing and no tick
        // starts.
        if (!FloatWindowUtils.canDrawOverlays(context) || windowManager == null) {
            return;
        }
        TimingRoom room = AlarmHelper.instance.getTimingRoom();
        totalSeconds = Math.max(durationSeconds, 0);
        Long createTime = room != null ? room.getCreateTime() : null;
        // With no room or no creation time, the start is taken as the current elapsed time, so the
        // clock starts at 00:00:00.
        startMillis = createTime != null ? createTime : AlarmHelper.instance.getElapsedTime();
        // A later call reuses the existing window and only refreshes its text and clock.
        if (floatingView == null) {
            createWindow();
        }
        titleView.setText(room != null && room.getContent() != null ? room.getContent() : "计时学习");
        statusView.setText("学习中");
        updateTime();
        ticking = true;
        // Removing first keeps repeated calls from running two tick chains at once, which would
        // advance the time twice a second.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Takes the window off the screen and stops its clock.
     */
    public void removeFloating() {
        // The tick is stopped before the view goes, so no queued update touches a removed window.
        ticking = false;
        handler.removeCallbacks(tick);
        if (floatingView != null && windowManager != null) {
            // Failures of removeView are logged and ignored, and the reference is cleared either
            // way, so the next showFloating builds a fresh window.
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        floatingView = null;
    }

    public boolean isShowing() {
        return floatingView != null;
    }

    private void createWindow() {
        floatingView = LayoutInflater.from(context).inflate(R.layout.timing_floating_layout, null);
        titleView = floatingView.findViewById(R.id.timingTitleTv);
        timeView = floatingView.findViewById(R.id.timeTv);
        statusView = floatingView.findViewById(R.id.statusTv);
        floatingView.setBackgroundColor(0xCC2382FF);
        // 8 dp in pixels: with density 3.0 this is 24.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        floatingView.setPadding(padding, padding, padding, padding);
        titleView.setTextColor(0xFFFFFFFF);
        timeView.setTextColor(0xFFFFFFFF);
        statusView.setTextColor(0xFFFFFFFF);

        // Android 8.0 and later accept only TYPE_APPLICATION_OVERLAY for app overlays; older
        // releases use TYPE_PHONE.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // FLAG_NOT_FOCUSABLE lets key input reach the app underneath; FLAG_LAYOUT_NO_LIMITS lets
        // the window be dragged past the screen edges.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.x = 0;
        // Starts flush with the right edge a third of the way down, e.g. y = 800 on a 2400 px tall
        // screen.
        layoutParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        floatingView.setOnTouchListener(new DragListener());
        try {
            windowManager.addView(floatingView, layoutParams);
        } catch (Exception e) {
            // The system refused the window (permission revoked meanwhile).
            e.printStackTrace();
            floatingView = null;
        }
    }

    private void updateTime() {
        if (timeView == null) {
            return;
        }
        // Example: start 10000 and elapsed time 3735000 give 3725 s, shown as 01:02:05.
        long elapsed = (AlarmHelper.instance.getElapsedTime() - startMillis) / 1000;
        // A start later than the current clock reads as zero instead of a negative time.
        if (elapsed < 0) {
            elapsed = 0;
        }
        // Reaching the target pins the display at the target and finishes the timing, e.g. a 1800
        // s target shows 00:30:00.
        if (elapsed >= totalSeconds) {
            elapsed = totalSeconds;
            onFinished();
        }
        timeView.setText(String.format(Locale.CHINA, "%02d:%02d:%02d",
                elapsed / 3600, elapsed % 3600 / 60, elapsed % 60));
    }

    /**
     * The target is reached while the app is in the background: the own room is saved as
     * completed and the alarm rings, as the in-app timer does.
     */
    private void onFinished() {
        ticking = false;
        handler.removeCallbacks(tick);
        statusView.setText("已完成");
        TimingRoom room = AlarmHelper.instance.getTimingRoom();
        // Only the signed-in user's own room in status 1 becomes status 2; a missing room user
        // name is compared as an empty string. Other rooms only get the finished label.
        if (room != null && room.getStatus() == 1
                && TextUtils.equals(room.getUsername() == null ? "" : room.getUsername(), UserPrefs.getUserName())) {
            room.setStatus(2);
            AlarmHelper.instance.saveRoom(room);
            // Keeps the alarm from being started a second time while it is already ringing.
            if (!AlarmHelper.instance.isAlarmPlaying()) {
                AlarmHelper.instance.startAlarm(context);
            }
        }
    }

    private void openTimingPage() {
        TimingRoom room = AlarmHelper.instance.getTimingRoom();
        Intent intent = new Intent(context, NewTimeStudyActivity.class);
        // Starting an activity from the application context needs NEW_TASK; SINGLE_TOP reuses the
        // timing page if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (room != null) {
            intent.putExtra("id", room.getStudyId());
            intent.putExtra("room_id", room.getId());
        }
        intent.putExtra("is_my_timing", true);
        // Tells the page whether the alarm is ringing at the moment of the tap.
        intent.putExtra("timing_alarm_is_ring", AlarmHelper.instance.isAlarmPlaying());
        // The window is taken down before the page opens, so it does not stay above the app.
        removeFloating();
        context.startActivity(intent);
    }

    /**
     * Moves the window with the finger; a touch that does not move counts as a tap.
     */
    private class DragListener implements View.OnTouchListener {
        /**
         * Movement within this system slop counts as a tap, not a drag.
         */
        private final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        private float downX;
        private float downY;
        private int startX;
        private int startY;
        private boolean dragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Window position at touch-down; moves are applied as offsets from it, not
                    // step by step.
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    // Once past the slop the gesture stays a drag until the next touch-down, even
                    // if the finger comes back.
                    if (!dragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        dragging = true;
                    }
                    if (dragging && floatingView != null) {
                        // Gravity END: x grows towards the left.
                        layoutParams.x = startX - (int) dx;
                        // Example: startY 800 and the finger 50 px lower give y = 850; startX 0
                        // and the finger 40 px to the left (dx = -40) give x = 40.
                        layoutParams.y = startY + (int) dy;
                        windowManager.updateViewLayout(floatingView, layoutParams);
                    }
                    return true;
                // A tap opens the page only on release; a drag ending here leaves the window where
                // it was dropped.
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        openTimingPage();
                    }
                    return true;
                // Other actions are not consumed and leave dragging as it was; the next
                // ACTION_DOWN resets it.
                default:
                    return false;
            }
        }
    }
}
