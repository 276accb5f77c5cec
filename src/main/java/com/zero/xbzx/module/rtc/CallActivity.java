/*
 * Runs a full-screen video call between two users on top of the shared RtcSignalClient instance,
 * which holds the call state (room user, camera flags, renderers, capturer) that this activity
 * reads and changes. onCreate binds views, turns away a callee's stale invitation, sets up the two
 * renderers and then runs startCall. startCall either begins a fresh call with a ringtone and
 * permission checks or shows again a call the client already holds. Remote changes arrive through
 * the signal listener registered in startCall, while local camera actions are broadcast as
 * RoomUser messages with numeric types. Calling finish always stops the ringtone first.
 */
package com.zero.xbzx.module.rtc;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.GlideLoader;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.utils.PermissionUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.grouptaskcenter.dialog.FloatWindowPermissionHelper;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.StyledDialog;

import java.util.List;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class CallActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout openOrCloseLayout, switchCameraLayout, startCallLayout, endCallLayout;
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;
    private CameraVideoCapturer videoCapturer;
    /**
     * Set once local media and capture have been started, or when the client already held a call;
     * onResume restarts capture only while this is true.
     */
    private boolean permissionGranted;
    private TextView timeText;
    private TextView appNameText;
    private Button endCallButton;
    private Button startCallButton;
    private ImageView zoomButton;
    private MediaPlayer ringtonePlayer;
    private AudioManager audioManager;
    private TextView netSpeedText, networkHintText;
    /**
     * Supplies the per-uid traffic speeds shown in the hidden speed readout.
     */
    private TrafficMonitor networkStatsMonitor;
    /**
     * User from the user_info extra; its id decides whether this device is the caller, and its
     * room id filters the user events that close the screen.
     */
    private RoomUser callUser;
    private String currentUserId;
    private TextView nameText;
    /**
     * The other party from the user_other_info extra; its avatar and nickname fill both avatar
     * views, and it is handed to the client as the call request user.
     */
    private RoomUser otherUser;
    private ImageView headImage, headTopImage, openOrCloseImage;
    private TextView nameTopText;
    private LinearLayout userTopLayout, userLayout;
    private View closeCameraBg;
    private ConstraintLayout hintLayout;
    private TextView openOrCloseText;
    private TextView hintText;
    /**
     * Read from the is_open_camera extra with a default of true; when false, the privacy dialog
     * can guard the first time the camera is turned on.
     */
    private boolean openCameraOnStart;
    /**
     * Created on the first camera switch and reused for every later one.
     */
    private CameraVideoCapturer.CameraSwitchHandler switchHandler;
    /**
     * True while a camera switch is in flight; both switch callbacks clear it, so taps made before
     * either fires are ignored.
     */
    private boolean switchingCamera;
    /**
     * Set when the overlay permission tip is shown; onResume then opens the floating window if the
     * permission has since been granted, and the tip's callback clears it.
     */
    private boolean waitingFloatPermission;
    /**
     * Time of the last counted avatar tap in milliseconds, or 0 after the tap sequence has been
     * reset.
     */
    private long lastHeadTapTime;
    private int headTapCount;

    /**
     * Chooses the layout from the two camera flags held by the client. With both cameras open, the
     * renderers are bound with the stored swap flag and the remote view is shown. With only the
     * local camera open they are bound with false, and with only the remote one with true; both of
     * these cases show the small top avatar bar. With neither open, the renderers are left as they
     * are and the large avatar with the closed-camera background is shown instead.
     */
    private void updateCallViews() {
        hintLayout.setVisibility(View.GONE);
        if (RtcSignalClient.getInstance().isLocalCameraOpen() && RtcSignalClient.getInstance().isRemoteCameraOpen()) {
            RtcSignalClient.getInstance().bindRenderers(RtcSignalClient.getInstance().isSwapped());
            remoteRenderer.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.GONE);
            closeCameraBg.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            userTopLayout.setVisibility(View.GONE);
        } else if (RtcSignalClient.getInstance().isLocalCameraOpen()) {
            remoteRenderer.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            closeCameraBg.setVisibility(View.GONE);
            RtcSignalClient.getInstance().bindRenderers(false);
            userLayout.setVisibility(View.GONE);
            userTopLayout.setVisibility(View.VISIBLE);
        } else if (RtcSignalClient.getInstance().isRemoteCameraOpen()) {
            remoteRenderer.setVisibility(View.GONE);
            userLayout.setVisibility(View.GONE);
            closeCameraBg.setVisibility(View.GONE);
            RtcSignalClient.getInstance().bindRenderers(true);
            userLayout.setVisibility(View.GONE);
            userTopLayout.setVisibility(View.VISIBLE);
        } else {
            remoteRenderer.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
            closeCameraBg.setVisibility(View.VISIBLE);
            userLayout.setVisibility(View.VISIBLE);
            userTopLayout.setVisibility(View.GONE);
        }
    }

    private void disableSpeakerphone() {
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Flips the local camera, refreshes the layout, then broadcasts a type 6 message carrying the
     * new state. The onBroadcast handler reads type 6 as the other user's camera state, so both
     * ends stay in step. The button label is updated last, from the flag as it stands after the
     * flip.
     */
    private void sendCameraState() {
        RtcSignalClient.getInstance().toggleLocalCamera();
        updateCallViews();
        RoomUser user = RtcSignalClient.getInstance().newSignalUser();
        user.setOpenCamera(RtcSignalClient.getInstance().isLocalCameraOpen());
        user.setMsgType(6);
        ChatRepository.getInstance().getChatStateProvider().broadcast(user);
        updateCameraButton();
    }

    /**
     * Takes one of two paths. With no room user on the client, a new call starts: the looping
     * ringtone plays, the client is given both users, and local media starts once permissions
     * allow. With a room user already present, the running call is shown again: in-call controls
     * are made visible and the renderers rebound. Both paths then refresh the camera button, fetch
     * the capturer, apply mirroring and register the listener that receives remote events.
     */
    private void startCall() {
        if (RtcSignalClient.getInstance().getRoomUser() == null) {
            ringtonePlayer = MediaPlayer.create(this, R.raw.sound);
            ringtonePlayer.setLooping(true);
            ringtonePlayer.start();
            RtcSignalClient.getInstance().setRoomUser(callUser);
            RtcSignalClient.getInstance().setCallRequestUser(otherUser);
            // The caller is the user whose id matches callUser. The caller sees only the end
            // button and a waiting hint; the callee keeps the accept button and sees an invitation
            // hint.
            if (TextUtils.equals(callUser.getUserId(), currentUserId)) {
                startCallLayout.setVisibility(View.GONE);
                endCallLayout.setVisibility(View.VISIBLE);
                hintText.setText("正在等待对方接受邀请...");
            } else {
                hintText.setText("邀请你视频通话解答问题...");
            }
            userTopLayout.setVisibility(View.VISIBLE);
            final RoomUser selfUser = RtcSignalClient.getInstance().newSignalUser();
            // Only the callee announces its join here.
            if (callUser != null && !TextUtils.equals(callUser.getUserId(), currentUserId)) {
                ChatRepository.getInstance().getChatStateProvider().notifyJoin(selfUser);
            }
            openCameraOnStart = getIntent().getBooleanExtra("is_open_camera", true);
            hintLayout.setVisibility(View.VISIBLE);
            remoteRenderer.setVisibility(View.GONE);
            // Capture starts at 1920x1080 and 30 frames per second. The intent flag only decides
            // whether the camera counts as open, so capture runs even when the call starts with
            // the camera closed.
            if (checkPermission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                RtcSignalClient.getInstance().startLocalMedia();
                RtcSignalClient.getInstance().startCapture(1920, 1080, 30);
                RtcSignalClient.getInstance().setLocalCameraOpen(openCameraOnStart);
                if (!openCameraOnStart) {
                    closeCameraBg.setVisibility(View.VISIBLE);
                }
                permissionGranted = true;
            } else {
                // The dialog asks for camera and microphone only; its grant path repeats the start
                // steps of the direct path.
                requestPermission("视频通话需要相机和录音权限，是否允许?", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        RtcSignalClient.getInstance().startLocalMedia();
                        RtcSignalClient.getInstance().startCapture(1920, 1080, 30);
                        RtcSignalClient.getInstance().setLocalCameraOpen(openCameraOnStart);
                        permissionGranted = true;
                    }

                    @Override
                    public void onPermissionDenied() {
                        AoMessage message = RtcSignalClient.getInstance().createNoticeMessage();
                        message.setMessage("没有相关权限，视频无法连接！");
                        ChatRepository.getInstance().getMessageStore().saveMessage(message);
                        ChatRepository.getInstance().getChatStateProvider().notifyLeave(selfUser);
                        RtcSignalClient.getInstance().resetState();
                        stopRingtone();
                        finish();
                        UIToast.show("没有相关权限，视频无法连接！");
                    }
                });
            }
        } else {
            hintText.setVisibility(View.GONE);
            startCallLayout.setVisibility(View.GONE);
            endCallLayout.setVisibility(View.VISIBLE);
            RtcSignalClient.getInstance().bindRenderers(RtcSignalClient.getInstance().isSwapped());
            openOrCloseLayout.setVisibility(View.VISIBLE);
            switchCameraLayout.setVisibility(View.VISIBLE);
            zoomButton.setVisibility(View.VISIBLE);
            updateCallViews();
            permissionGranted = true;
        }
        updateCameraButton();
        videoCapturer = RtcSignalClient.getInstance().getVideoCapturer();
        RtcSignalClient.getInstance().updateMirror();
        // Tapping the remote view asks the client to swap which stream shows in which renderer.
        remoteRenderer.setOnClickListener((v) -> RtcSignalClient.getInstance().swapVideoViews());
        RtcSignalClient.getInstance().setOnSignalEventListener(new RtcSignalClient.SignalEventListener() {
            @Override
            public void showStatus(String status) {
                if (networkHintText.getVisibility() != View.VISIBLE) {
                    networkHintText.setVisibility(View.VISIBLE);
                }
                networkHintText.setText(status);
            }

            @Override
            public void onBroadcast(RoomUser user) {
                if (!TextUtils.equals(user.getUserId(), currentUserId)) {
                    switch (user.getMsgType()) {
                        case 6:
                            RtcSignalClient.getInstance().setRemoteCameraOpen(user.isOpenCamera());
                            updateCallViews();
                            break;
                        case 1:
                            stopRingtone();
                            break;
                        case 3:
                            showCallState(false);
                            updateCallViews();
                            hintText.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            @Override
            public void onUserEvent(RoomUser user) {
                if (user != null && TextUtils.equals(user.getRoomId(), callUser.getRoomId())) {
                    if (TextUtils.equals(user.getUserId(), currentUserId)) {
                        RtcSignalClient.getInstance().release(user);
                    } else {
                        int msgType = user.getMsgType();
                        RoomUser selfUser = RtcSignalClient.getInstance().newSignalUser();
                        selfUser.setMsgType(msgType);
                        RtcSignalClient.getInstance().release(selfUser);
                    }
                    finish();
                }
            }

            @Override
            public void onTimeUpdate(String time) {
                timeText.setText(time);
                if (netSpeedText.getVisibility() == View.VISIBLE) {
                    Log.d("CallActivity", "onCountDownTime: _-------------");
                    List<Long> networkSpeeds = networkStatsMonitor.getUidSpeeds(networkStatsMonitor.getUid());
                    netSpeedText.setText("上传速度:" + (networkSpeeds.get(0) / 1024) + "kb/s,下载速度：" + networkSpeeds.get(1) / 1024 + "kb/s");
                }
                if (timeText.getVisibility() != View.VISIBLE) {
                    timeText.setVisibility(View.VISIBLE);
                }
                if (networkHintText.getVisibility() != View.VISIBLE) {
                    networkHintText.setVisibility(View.VISIBLE);
                }
                updateNetworkHint();
            }
        });
    }

    /**
     * Counts only wired headphones or wired headsets. On API 23 and later the device list is
     * scanned by type, and earlier versions fall back to isWiredHeadsetOn. Returns false while the
     * audio manager is not yet set.
     */
    private boolean isHeadsetConnected() {
        if (audioManager == null) { // maybe not init.
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_ALL)) {
                if (info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || info.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                    return true;
                }
            }
            return false;
        }
        return audioManager.isWiredHeadsetOn();
    }

    private void clearFloatWaiting() {
        waitingFloatPermission = false;
    }

    /**
     * Toggles the camera exactly as a direct tap would, then closes the dialog.
     */
    private void confirmOpenCamera(Dialog dialog, View v) {
        sendCameraState();
        dialog.dismiss();
    }

    /**
     * The checks run in a fixed order, so when both flags are false the message about the other
     * side's network wins. When both are true, the remaining-time label is shown.
     */
    private void updateNetworkHint() {
        if (RtcSignalClient.getInstance().isTrafficOk() && RtcSignalClient.getInstance().isNetworkGood()) {
            networkHintText.setText("剩余通话时长");
        } else if (!RtcSignalClient.getInstance().isNetworkGood()) {
            networkHintText.setText("当前通话对方的网络不佳");
        } else if (!RtcSignalClient.getInstance().isTrafficOk()) {
            networkHintText.setText("当前通话你的网络不佳");
        }
    }

    /**
     * The button shows the action it will take next: close while the camera is open, open while it
     * is closed.
     */
    private void updateCameraButton() {
        if (RtcSignalClient.getInstance().isLocalCameraOpen()) {
            openOrCloseImage.setImageResource(R.drawable.icon_close_camera);
            openOrCloseText.setText("关闭摄像头");
        } else {
            openOrCloseImage.setImageResource(R.drawable.icon_open_camera);
            openOrCloseText.setText("打开摄像头");
        }
    }

    /**
     * Reuses another dialog's layout with relabelled views. The left button only dismisses, and
     * the right one turns the camera on through confirmOpenCamera. Back presses and outside taps
     * cannot cancel the dialog, so one of the buttons must be chosen.
     */
    @SuppressLint("ResourceAsColor")
    private void showCameraPrivacyDialog() {
        final Dialog dialog = new StyledDialog(this, R.style.common_dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_askquestions, null, false);
        CheckBox box = view.findViewById(R.id.refund_no_remind_checkbox);
        TextView titleText = view.findViewById(R.id.tv_title_refund);
        LinearLayout showAgainLayout = view.findViewById(R.id.ll_show_again);
        TextView continueAskView = view.findViewById(R.id.tv_continue_ask);
        TextView cancelView = view.findViewById(R.id.tv_cancel);
        TextView tipView = view.findViewById(R.id.tv_tip);
        titleText.setTextColor(getResources().getColor(R.color.tv_color_88));
        titleText.setText(ConfigStore.getConfig().sundry.waiter + "提示你,为了你的个人隐私,请不要轻易开启自己的摄像头,以免泄漏个人隐私");
        tipView.setText("开启摄像头");
        tipView.getPaint().setFakeBoldText(true);
        showAgainLayout.setVisibility(View.VISIBLE);
        continueAskView.setText("暂不开启");
        cancelView.setText("开启摄像头");
        view.findViewById(R.id.tv_continue_ask).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            confirmOpenCamera(dialog, v);
        });
        // The no-remind flag is written on every checkbox click, before any button is pressed, so
        // it is kept even when the user declines to turn the camera on.
        view.findViewById(R.id.refund_no_remind_checkbox).setOnClickListener((v) -> {
            if (box.isChecked()) {
                StudentPrefs.setOpenHintShown(true);
            } else {
                StudentPrefs.setOpenHintShown(false);
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Switches the audio mode to in-call and, only if the speaker is off, turns it on and raises
     * the voice-call volume to its maximum. Exceptions from the audio service are printed and
     * otherwise ignored.
     */
    private void enableSpeakerphone() {
        if (audioManager == null) {
            return;
        }
        try {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                        AudioManager.STREAM_VOICE_CALL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts its work to the UI thread so it can be called from signal callbacks. true shows the
     * accept state: start button and top avatar bar, with no camera controls or zoom. false shows
     * the in-call controls, with the remote view visible only while the local camera is open.
     */
    private void showCallState(boolean isStart) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    hintLayout.setVisibility(View.GONE);
                    if (isStart) {
                        openOrCloseLayout.setVisibility(View.GONE);
                        switchCameraLayout.setVisibility(View.GONE);
                        userTopLayout.setVisibility(View.VISIBLE);
                        startCallLayout.setVisibility(View.VISIBLE);
                        endCallLayout.setVisibility(View.GONE);
                        remoteRenderer.setVisibility(View.GONE);
                        zoomButton.setVisibility(View.GONE);
                    } else {
                        openOrCloseLayout.setVisibility(View.VISIBLE);
                        switchCameraLayout.setVisibility(View.VISIBLE);
                        userTopLayout.setVisibility(View.GONE);
                        startCallLayout.setVisibility(View.GONE);
                        endCallLayout.setVisibility(View.VISIBLE);
                        if (RtcSignalClient.getInstance().isLocalCameraOpen()) {
                            remoteRenderer.setVisibility(View.VISIBLE);
                        } else {
                            remoteRenderer.setVisibility(View.GONE);
                        }
                        zoomButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does nothing while a switch is running or while the local camera is closed. On success the
     * front-camera flag is flipped and broadcast as type 5 with the new mirror value, and then
     * local mirroring is updated.
     */
    public void changeVideoCapturer(View v) {
        if (switchingCamera || !RtcSignalClient.getInstance().isLocalCameraOpen()) {
            return;
        }
        switchingCamera = true;
        if (switchHandler == null) {
            switchHandler = new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean b) {
                    switchingCamera = false;
                    RtcSignalClient.getInstance().setFrontCamera(!RtcSignalClient.getInstance().isFrontCamera());
                    RoomUser user = RtcSignalClient.getInstance().newSignalUser();
                    user.setMsgType(5);
                    user.setMirror(RtcSignalClient.getInstance().isFrontCamera());
                    ChatRepository.getInstance().getChatStateProvider().broadcast(user);
                    RtcSignalClient.getInstance().updateMirror();
                }

                @Override
                public void onCameraSwitchError(String s) {
                    switchingCamera = false;
                }
            };
        }
        videoCapturer.switchCamera(switchHandler);
    }

    /**
     * Sets up the window, audio and views, then starts the call. It returns early without starting
     * anything when the invitation is stale or the other-user extra is missing. If renderer set-up
     * fails, it shows a toast and finishes.
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContext.getInstance().loggedIn = false;
        AppContext.getInstance().currentUser = null;
        networkStatsMonitor = new TrafficMonitor();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        currentUserId = UserPrefs.getUserName();
        callUser = getIntent().getParcelableExtra("user_info");
        // A callee arriving through a pending invitation is turned away once that invitation is a
        // minute old. A pendingTime set 75000 ms ago gives 75000 >= 60000, so the screen finishes.
        // Otherwise the pending time is cleared on the next line, so a later launch does not reuse
        // it.
        if (callUser != null && !TextUtils.equals(callUser.getUserId(), currentUserId) && RtcSignalClient.getInstance().pendingTime > 0) {
            long disTime = System.currentTimeMillis() - RtcSignalClient.getInstance().pendingTime;
            if (disTime >= (1000 * 60)) {
                finish();
                return;
            }
        }
        RtcSignalClient.getInstance().pendingTime = 0;
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        setContentView(R.layout.activity_call);
        endCallButton = (Button) findViewById(R.id.EndCallButton);
        startCallButton = (Button) findViewById(R.id.StartCallButton);
        zoomButton = findViewById(R.id.videoZoomIv);
        startCallButton.setOnClickListener(this);
        endCallButton.setOnClickListener(this);
        otherUser = getIntent().getParcelableExtra("user_other_info");
        if (otherUser == null) {
            return;
        }
        localRenderer = (SurfaceViewRenderer) findViewById(R.id.LocalSurfaceView);
        remoteRenderer = (SurfaceViewRenderer) findViewById(R.id.RemoteSurfaceView);
        ViewGroup remoteContainer = (ViewGroup) findViewById(R.id.remoteSurfaceLayout);
        // The remote renderer is detached from its container and added back after being set to
        // draw on top, so its surface lies over the local one.
        remoteContainer.removeAllViews();
        remoteRenderer.setZOrderOnTop(true);
        remoteRenderer.setZOrderMediaOverlay(true);
        remoteContainer.addView(remoteRenderer);
        userLayout = (LinearLayout) findViewById(R.id.userLayout);
        closeCameraBg = (View) findViewById(R.id.closeCameraBg);
        timeText = (TextView) findViewById(R.id.timeTv);
        appNameText = (TextView) findViewById(R.id.xbTv);
        appNameText.setText("--" + ConfigStore.getConfig().appName);
        netSpeedText = (TextView) findViewById(R.id.netSpeedTv);
        headImage = (ImageView) findViewById(R.id.headIv);
        nameText = (TextView) findViewById(R.id.nameTv);
        userTopLayout = (LinearLayout) findViewById(R.id.userTopLayout);
        hintLayout = (ConstraintLayout) findViewById(R.id.xbHintLayout);
        headTopImage = (ImageView) findViewById(R.id.headTopIv);
        headTopImage.setOnClickListener(this);
        nameTopText = (TextView) findViewById(R.id.nameTopTv);
        switchCameraLayout = (LinearLayout) findViewById(R.id.switchCameraLayout);
        openOrCloseLayout = (LinearLayout) findViewById(R.id.openOrCloseLayout);
        startCallLayout = (LinearLayout) findViewById(R.id.startCallLayout);
        endCallLayout = (LinearLayout) findViewById(R.id.endCallLayout);
        openOrCloseImage = (ImageView) findViewById(R.id.openOrCloseIv);
        openOrCloseText = (TextView) findViewById(R.id.openOrCloseTv);
        networkHintText = (TextView) findViewById(R.id.networkHintTv);
        hintText = (TextView) findViewById(R.id.hintTv);
        try {
            // Both renderers share the client's EGL context; only the remote one uses the hardware
            // scaler.
            localRenderer.init(RtcSignalClient.getInstance().getEglBase().getEglBaseContext(), null);
            localRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            localRenderer.setEnableHardwareScaler(false);
            remoteRenderer.init(RtcSignalClient.getInstance().getEglBase().getEglBaseContext(), null);
            remoteRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            remoteRenderer.setEnableHardwareScaler(true);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("视频通话初始化失败，请稍后重试！");
            finish();
            return;
        }
        RtcSignalClient.getInstance().setLocalRenderer(localRenderer);
        RtcSignalClient.getInstance().setRemoteRenderer(remoteRenderer);
        GlideLoader.loadUrlWithPlaceholder(otherUser.getAvatar(), headTopImage, R.mipmap.user_main_top_logo);
        GlideLoader.loadUrlWithPlaceholder(otherUser.getAvatar(), headImage, R.mipmap.user_main_top_logo);
        nameTopText.setText(otherUser.getNickname());
        nameText.setText(otherUser.getNickname());
        // The phone-state request does not gate the call, because startCall runs whether it is
        // granted or denied.
        if (!checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            requestPermission("需要获取手机设备号，是否允许?", new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
                @Override
                public void onGetPermission() {
                    startCall();
                }

                @Override
                public void onPermissionDenied() {
                    startCall();
                }
            });
        } else {
            startCall();
        }
        zoomButton.setOnClickListener(this);
        // Audio goes to the wired headset when one is connected and to the loudspeaker otherwise;
        // this choice is made once, at creation.
        if (isHeadsetConnected()) {
            disableSpeakerphone();
        } else {
            enableSpeakerphone();
        }
        EventBus.getDefault().register(networkListener);
    }

    // Re-announces this user once the network is back.
    private EventHandler networkListener = new EventHandler() {

        @Override
        public void onEvent(Event e) {
            // Only an Integer first parameter equal to 1 triggers the announcement; other values
            // are ignored.
            if (e != null && e.getParams().length > 0) {
                Object obj = e.getParams()[0];
                if (obj instanceof Integer) {
                    int type = (int) obj;
                    if (1 == type) {
                        ChatRepository.getInstance().getChatStateProvider().notifyJoin(RtcSignalClient.getInstance().newSignalUser());
                    }
                }
            }
        }

        @Override
        public String getTag() {
            return "network_true";
        }
    };

    @Override
    protected void onDestroy() {
        // Removes the listener that onCreate registers at its end.
        EventBus.getDefault().unregister(networkListener);
        super.onDestroy();
        Logger.debug("CallActivity", "onDestroy: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * When the screen returns, capture restarts with the same 1920x1080, 30 fps settings, provided
     * media was started and both permissions still hold. It also completes a pending minimise: if
     * the overlay permission has been granted in the meantime, the floating window opens and this
     * screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (permissionGranted && checkPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            RtcSignalClient.getInstance().startCapture(1920, 1080, 30);
        }
        if (waitingFloatPermission && PermissionUtils.hasFloatWindowPermission()) {
            VideoZoomWindow.getInstance().show();
            finish();
        }
    }

    /**
     * Overridden so that every exit path stops the ringtone, including the finish inside
     * onUserEvent.
     */
    @Override
    public void finish() {
        stopRingtone();
        super.finish();
    }

    /**
     * Nulls the player after releasing it, so a second call does nothing.
     */
    public void stopRingtone() {
        if (ringtonePlayer != null) {
            ringtonePlayer.stop();
            ringtonePlayer.release();
        }
        ringtonePlayer = null;
    }

    /**
     * The back key is ignored; the call is left through the end button or the zoom window.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The privacy dialog appears only when the call began with the camera off, the camera is still
     * off, debug mode is off and the no-remind flag is unset. In every other case the camera
     * toggles at once. For example, in a call opened with the camera off and the flag unset, the
     * first tap shows the dialog.
     */
    public void setVideoOrVoice(View v) {
        if (!openCameraOnStart && !RtcSignalClient.getInstance().isLocalCameraOpen() && !ConfigFacade.isDebugMode() && !StudentPrefs.isOpenHintShown()) {
            showCameraPrivacyDialog();
        } else {
            sendCameraState();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickUtils treats as too fast are dropped before any branch runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.EndCallButton) {
            // A connect time of zero or less is treated as a call that never connected, so a
            // notice is saved: the caller gets a cancelled message and the callee a declined one.
            // Hang-up, release and finish follow in every case.
            if (RtcSignalClient.getInstance().getConnectTime() <= 0) {
                AoMessage message = RtcSignalClient.getInstance().createNoticeMessage();
                if (callUser != null && (TextUtils.equals(callUser.getUserId(), currentUserId))) {
                    message.setMessage("你取消了视频通话");
                } else {
                    message.setMessage("你拒绝了对方的视频通话请求");
                }
                ChatRepository.getInstance().getMessageStore().saveMessage(message);
            }
            RtcSignalClient.getInstance().notifyHangUp();
            RtcSignalClient.getInstance().release(RtcSignalClient.getInstance().newSignalUser());
            stopRingtone();
            finish();
        } else if (v.getId() == R.id.StartCallButton) {
            // Accepting creates the offer, shows the in-call controls and a connecting hint, and
            // silences the ringtone.
            RtcSignalClient.getInstance().createOffer();
            showCallState(false);
            networkHintText.setText("视频连接中...");
            networkHintText.setVisibility(View.VISIBLE);
            stopRingtone();
        } else if (v.getId() == R.id.videoZoomIv) {
            // Without overlay permission, the waiting flag is set and a tip dialog is shown.
            // onResume finishes the minimise if the user grants the permission, and the tip's
            // callback clears the flag.
            if (!PermissionUtils.hasFloatWindowPermission()) {
                waitingFloatPermission = true;
                new FloatWindowPermissionHelper().showFloatWindowTipDialog(this, "你的手机没有授权学霸在线获得悬浮窗权限，视频通话最小化不能正常使用", () -> clearFloatWaiting());
            } else {
                VideoZoomWindow.getInstance().show();
                finish();
            }
        } else if (v.getId() == R.id.headTopIv) {
            // seven quick taps on the avatar reveal the network speed
            if (lastHeadTapTime != 0 && (System.currentTimeMillis() - lastHeadTapTime) >= (1000 * 10)) {
                lastHeadTapTime = 0;
                headTapCount = 0;
            } else {
                headTapCount++;
                if (headTapCount >= 7) {
                    netSpeedText.setVisibility(View.VISIBLE);
                }
                lastHeadTapTime = System.currentTimeMillis();
            }
        }
    }
}
