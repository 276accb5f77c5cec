/*
 * Manages a single floating overlay window that shows a call in miniature. It shows the remote
 * video when either side's camera is open, and otherwise the user's avatar, together with a text
 * line for status or elapsed time. show() builds the view once through createWindow, attaches the
 * renderer, adds the view to the WindowManager, and registers a signal listener that keeps the
 * window in step with the call. Tapping the window reopens CallActivity and closes the overlay,
 * dragging moves it, and a user event from the signal client closes it and releases the call. The
 * shown flag guards every addView and removeView, and clearViews drops the inflated views so the
 * next createWindow builds them again.
 */
package com.zero.xbzx.module.rtc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.ScreenUtils;
import com.zero.xbzx.module.account2.UserPrefs;

import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class VideoZoomWindow {

    private static VideoZoomWindow instance;
    private WindowManager windowManager;
    private View floatView;
    private WindowManager.LayoutParams layoutParams;
    /**
     * True only between a successful addView in show() and the next removeWindow. It keeps the
     * view from being added twice or removed when it is not attached.
     */
    private boolean shown;

    private LinearLayout noVideoLayout;
    private ImageView headImage;
    private SurfaceViewRenderer videoView;
    private TextView timeText;

    @SuppressLint("ClickableViewAccessibility")
    private VideoZoomWindow() {
    }

    /**
     * The null check and the creation both run under the class lock, so concurrent first callers
     * still end up sharing one instance.
     */
    public static VideoZoomWindow getInstance() {
        synchronized (VideoZoomWindow.class) {
            if (instance == null) {
                instance = new VideoZoomWindow();
            }
        }
        return instance;
    }

    /**
     * Both call participants are passed back from the signal client. NEW_TASK is needed because
     * the activity is started from the application context rather than from an activity. CLEAR_TOP
     * brings back an existing CallActivity instead of stacking a new one on top. The overlay is
     * removed once the call screen is opened.
     */
    private void startCallActivity(View view) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), CallActivity.class);
        intent.putExtra("user_info", RtcSignalClient.getInstance().getRoomUser());
        intent.putExtra("user_other_info", RtcSignalClient.getInstance().getCallRequestUser());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppContext.getInstance().getContext().startActivity(intent);
        removeWindow();
    }

    /**
     * Leaves shown and the WindowManager untouched. removeWindow relies on floatView, so it has to
     * run before this method while the window is shown.
     */
    public void clearViews() {
        floatView = null;
        videoView = null;
        noVideoLayout = null;
        headImage = null;
        timeText = null;
    }

    /**
     * Safe to call repeatedly or before show(), because removeView only runs while the flag says
     * the view is attached.
     */
    public void removeWindow() {
        if (shown) {
            windowManager.removeView(floatView);
        }
        shown = false;
    }

    public void createWindow() {
        // Everything below runs only on the first call after construction or after clearViews.
        // Later calls reuse the views, the listeners and the layout params, so a dragged position
        // survives hide and show cycles.
        if (floatView == null) {
            floatView = LayoutInflater.from(AppContext.getInstance().getContext()).inflate(R.layout.video_zoom_window_layout, null);
            videoView = floatView.findViewById(R.id.surfaceView);
            noVideoLayout = floatView.findViewById(R.id.noVideoLayout);
            headImage = floatView.findViewById(R.id.headIv);
            timeText = floatView.findViewById(R.id.timeTv);

            // The renderer shares the signal client's EGL context, which it needs before it can
            // draw the frames that attachRemoteRenderer feeds it.
            videoView.init(RtcSignalClient.getInstance().getEglBase().getEglBaseContext(), null);
            videoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            videoView.setEnableHardwareScaler(true);
            videoView.setOnClickListener(this::startCallActivity);
            noVideoLayout.setOnClickListener(this::startCallActivity);

            windowManager = (WindowManager) AppContext.getInstance().getContext().getSystemService(AppContext.getInstance().getContext().WINDOW_SERVICE);
            layoutParams = new WindowManager.LayoutParams();
            // From Android 8.0 onward, overlays must use TYPE_APPLICATION_OVERLAY. Older releases
            // use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // NOT_TOUCH_MODAL passes touches outside the window through to the windows behind it.
            // NOT_FOCUSABLE keeps the window from taking key input away from them.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Example: on a screen 1080 px wide and 1920 px tall at density 3, 120 dp is 360 px.
            // That gives x = 720 and y = -960.
            layoutParams.x = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPxAppContext(120f);
            layoutParams.y = -ScreenUtils.getScreenHeight() / 2;

            // Clicks on these views are delivered through this listener, which calls callOnClick
            // on a short tap.
            videoView.setOnTouchListener(touchListener);
            noVideoLayout.setOnTouchListener(touchListener);
        }

    }

    public boolean isShown() {
        return shown;
    }

    /**
     * createWindow must run first, because videoView is null until it has been inflated. Video is
     * shown if either camera is open, and the avatar layout is shown otherwise.
     */
    public void show() {
        createWindow();
        RtcSignalClient.getInstance().attachRemoteRenderer(videoView);
        if (RtcSignalClient.getInstance().isLocalCameraOpen() || RtcSignalClient.getInstance().isRemoteCameraOpen()) {
            noVideoLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            noVideoLayout.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
        GlideLoader.loadUrlWithPlaceholder(UserPrefs.getAvatar(), headImage, R.mipmap.user_main_top_logo);
        // If addView throws, the error is printed and show() returns before the signal listener is
        // registered, leaving shown false.
        try {
            if (!shown) {
                windowManager.addView(floatView, layoutParams);
                shown = true;
            }
        } catch (Exception ep) {
            ep.printStackTrace();
            return;
        }
        // Routes the signal client's events to this window: the status and time texts go to
        // timeText, certain broadcasts switch between video and avatar, and a user event ends the
        // call.
        RtcSignalClient.getInstance().setOnSignalEventListener(new RtcSignalClient.SignalEventListener() {
            @Override
            public void showStatus(String status) {
                timeText.setText(status);
            }

            @Override
            public void onBroadcast(RoomUser user) {
                // Only message type 6 triggers a fresh check of the camera state. All other
                // broadcast types are ignored here.
                if (user.getMsgType() == 6) {
                    RtcSignalClient.getInstance().setRemoteRenderer(videoView);
                    if (RtcSignalClient.getInstance().isLocalCameraOpen() || RtcSignalClient.getInstance().isRemoteCameraOpen()) {
                        noVideoLayout.setVisibility(View.GONE);
                        videoView.setVisibility(View.VISIBLE);
                        RtcSignalClient.getInstance().attachRemoteRenderer(videoView);
                    } else {
                        noVideoLayout.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onUserEvent(RoomUser user) {
                // The overlay is removed before the signal client releases the call for this user.
                removeWindow();
                RtcSignalClient.getInstance().release(user);
            }

            @Override
            public void onTimeUpdate(String timeText) {
                // The parameter shadows the field, so the field is reached through
                // VideoZoomWindow.this.
                VideoZoomWindow.this.timeText.setText(timeText);
            }
        });
    }

    /**
     * One listener serves both the video view and the avatar layout. Its fields carry the press
     * position and the window position from ACTION_DOWN through to ACTION_UP.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        int downX, downY;
        int startX, startY;
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    // Storing the window position at press time lets each move apply the total
                    // finger offset since the press, rather than adding up small steps.
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float y = event.getRawY();
                    int mXs = (int) event.getRawX() - downX;
                    int mYs = (int) event.getRawY() - downY;
                    layoutParams.x = startX + mXs;
                    layoutParams.y = startY + mYs;
                    Logger.debug("TAG", "onTouch: x=" + layoutParams.x);
                    Logger.debug("TAG", "onTouch: y=" + layoutParams.y);
                    try {
                        // updateViewLayout throws IllegalArgumentException when the view is not
                        // attached. The exception is swallowed, so a drag that continues after
                        // removal does not crash.
                        windowManager.updateViewLayout(floatView, layoutParams);
                    } catch (IllegalArgumentException ep) {
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int deltaX = (int) event.getRawX() - downX;
                    int deltaY = (int) event.getRawY() - downY;
                    float upY = event.getRawY();
                    float upX = event.getRawX();
                    Logger.debug("TAG", "onTouch: " + (System.currentTimeMillis() - downTime));
                    // A tap is a release with at most 20 px of movement on each axis within 200
                    // ms. For example, 5 px over 120 ms fires callOnClick and returns false, while
                    // 30 px or 250 ms only ends the drag, and the event is consumed by returning
                    // true.
                    if (Math.abs(deltaX) > 20 || Math.abs(deltaY) > 20 || System.currentTimeMillis() - downTime > 200) {

                    } else {
                        v.callOnClick();
                        return false;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };

}
