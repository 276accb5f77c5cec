/*
 * Runs one-to-one WebRTC video calls for a chat group as a process-wide singleton. It builds the
 * local camera and microphone tracks and creates the peer connection. Offers, answers, ICE
 * candidates, hang-ups and status flags travel as RoomUser signals sent through the chat state
 * provider and come back as EventBus events. A main-looper Handler orders the call's lifecycle:
 * connect timeout, reconnect retries, a one-second countdown and the connected step, while a timer
 * reports link quality to the peer and adds call time to the group's stored duration. Calls are
 * expected in this order: setRoomUser and renderers, startLocalMedia, an offer or a received
 * offer, then release.
 */
package com.zero.xbzx.module.rtc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.question.TeacherAnswerApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.PingUtils;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.receiver.HeadsetPlugReceiver;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.greendao.AbstractDao;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.MyDefaultVideoEncoderFactory;
import org.webrtc.MyHardwareVideoDecoderFactory;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public class RtcSignalClient {
    private final static String TAG = "RTCSignalClient";

    /**
     * Base SdpObserver that only logs. createOffer and createAnswer subclass it to override
     * onCreateSuccess; set-description calls use it as is, so a failed setLocalDescription or
     * setRemoteDescription only produces a log line.
     */
    public static class SdpLogger implements SdpObserver {
        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            Log.i(TAG, "SdpObserver: onCreateSuccess !");
        }

        @Override
        public void onSetSuccess() {
            Log.i(TAG, "SdpObserver: onSetSuccess");
        }

        @Override
        public void onCreateFailure(String msg) {
            Log.e(TAG, "SdpObserver onCreateFailure: " + msg);
        }

        @Override
        public void onSetFailure(String msg) {
            Log.e(TAG, "SdpObserver onSetFailure: " + msg);
        }
    }

    /**
     * Callbacks into the call screen. They carry status text, each forwarded room broadcast, user
     * events that end or change the call (timeout, peer leaving, phone call, peer without video
     * support) and the formatted countdown text.
     */
    public interface SignalEventListener {
        void showStatus(String status);

        void onBroadcast(RoomUser roomUser);

        void onUserEvent(RoomUser roomUser);

        void onTimeUpdate(String time);
    }

    /**
     * Seconds left in the call allowance. computeRemainingTime sets it on first connect, and each
     * message-3 tick lowers it by one. It only drops while it is above zero, so it never goes
     * negative.
     */
    private long remainingSeconds = 0L;
    /**
     * Allowance in seconds, looked up in minutes from the cached method list and multiplied by 60.
     * Zero means not yet looked up or no match found; resetState clears it.
     */
    private long durationLimit = 0L;
    /**
     * Previous quality-check time on AlarmHelper's elapsed clock. Zero means no check has run yet:
     * the first check then sends no report and counts no time, and release adds nothing.
     */
    private long lastCheckTime;
    private TimerTask tickTask;
    private Timer tickTimer;
    private SignalEventListener signalListener;
    private RoomUser roomUser;
    private RoomUser callRequestUser;

    /**
     * True when the local track draws into remoteRenderer and the remote track into localRenderer.
     * swapVideoViews flips it, and updateMirror reads it to decide which mirror flag goes to which
     * view.
     */
    private boolean swapped;
    private CameraVideoCapturer videoCapturer;
    private PeerConnectionFactory peerConnectionFactory;
    private PeerConnection peerConnection;
    private VideoTrack localVideoTrack;
    private VideoTrack remoteVideoTrack;
    private AudioTrack localAudioTrack;
    /**
     * The two renderers are views, not fixed roles: swapVideoViews, bindRenderers and
     * attachRemoteRenderer decide which track each one shows.
     */
    private SurfaceViewRenderer localRenderer;
    private SurfaceViewRenderer remoteRenderer;

    private int uid;
    private AoGroup group;
    /**
     * Whether this device's own measured traffic met the threshold for the current camera
     * combination. checkConnectionQuality writes it from the timer thread, and the remote-camera
     * branch of the quality broadcast can also clear it.
     */
    private AtomicBoolean trafficOk = new AtomicBoolean(true);
    /**
     * Link quality as judged from the peer's type 8/9 reports combined with local traffic; it is
     * written only in the broadcast handler.
     */
    private AtomicBoolean networkGood = new AtomicBoolean(true);
    /**
     * Set on ICE DISCONNECTED and cleared on the next CHECKING. While it is set, countdown ticks
     * and quality checks pause, and message 2 keeps rebuilding the connection every 3 s.
     */
    private AtomicBoolean reconnecting = new AtomicBoolean(false);
    /**
     * Goes up by one on each countdown tick. After connect, computeRemainingTime subtracts it, and
     * release reports it as the call duration when leaving the room.
     */
    private int elapsedSeconds;
    /**
     * AlarmHelper elapsed time at the first ICE CONNECTED. Zero means the call never connected,
     * which lets several handlers tell a missed or refused call from a dropped one.
     */
    private long connectTime;
    private String selfUserId;

    /**
     * Latest ping latency, measured only when reporting poor quality. The broadcast handler
     * compares the peer's reported rtt against it.
     */
    private long rttMs;
    private PhoneStateListener phoneStateListener;
    private HeadsetPlugReceiver headsetReceiver;
    private SurfaceTextureHelper surfaceTextureHelper;
    /**
     * The peer's mirror flag from type-5 signals, applied to whichever view shows the peer's
     * video.
     */
    private boolean mirror;
    /**
     * Whether our capturer faces front. It is set when a camera is opened or through
     * setFrontCamera, and sent to the peer as its mirror flag on CHECKING.
     */
    private boolean frontCamera;
    /**
     * Our camera state. It is sent as type 6 on CHECKING and selects the traffic thresholds and
     * mirror targets.
     */
    private boolean localCameraOpen;
    /**
     * The peer's camera state, updated from type-6 signals.
     */
    private boolean remoteCameraOpen;
    /**
     * Last up/down speeds measured for this uid. The broadcast quality decision compares them with
     * the same thresholds it applies to the peer's figures.
     */
    private long upTraffic;
    private long downTraffic;
    public long pendingTime;
    /**
     * Singleton reference. resetState sets it to null, so the next getInstance builds a fresh
     * client with a new EglBase and traffic monitor.
     */
    private static RtcSignalClient instance;
    private TrafficMonitor trafficMonitor;
    private EglBase eglBase;
    private VideoSource localVideoSource;
    private AudioSource localAudioSource;

    /**
     * Requests the server change on an IO thread and handles the result on the main thread. The
     * error consumer is empty, so a failed request leaves the group as it was.
     */
    @SuppressLint("CheckResult")
    private void changeTeacherStatus() {
        RetrofitHelper.create(TeacherAnswerApi.class)
                .changeStateToCommunicating(group.getAnswerId())
                .subscribeOn(Schedulers.io())
                .flatMap(ResultUtils::processorResult)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTeacherAnswerResult, throwable -> {

                });
    }

    /**
     * Under the lock that checkConnectionQuality and release also take, it calls
     * GroupQueries.copyGroupState with the server's group and the current one, persists the server
     * copy and makes it the current group. It then posts group_changed and teacher_answer_event
     * with that copy.
     */
    private void onTeacherAnswerResult(ResultResponse resultResponse) throws Exception {
        if (resultResponse.getResult() != null) {
            AbstractDao dao = DatabaseManager.getInstance().getDaoSession()
                    .getAoGroupDao();
            synchronized (this) {
                GroupQueries.copyGroupState((AoGroup) resultResponse.getResult(), group);
                dao.insertOrReplace((AoGroup) resultResponse.getResult());
                AoGroup data = (AoGroup) resultResponse.getResult();
                group = data;
            }
            EventBus.getDefault().post(new Event("group_changed", resultResponse.getResult()));
            EventBus.getDefault().post(new Event("teacher_answer_event", resultResponse.getResult()));
        }
    }

    // 1：连接超时 2：重连 3：计时 100：连接成功
    private Handler handler = new Handler(AppContext.getInstance().getMainHandler().getLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            Logger.debug(TAG, "handleMessage: " + msg.what);
            // Runs on the main looper, so ICE callbacks and the timer thread hand work here by
            // message code instead of acting on their own threads. Returning false lets the
            // Handler's own handleMessage run afterwards, which does nothing for a plain Handler.
            switch (msg.what) {
                case 100:
                    // The guard means only the first CONNECTED records connectTime and starts the
                    // countdown. A CONNECTED after a reconnect leaves the running timer alone. The
                    // server status change is requested only in debug mode when the group is at
                    // the start-answer status.
                    if (connectTime <= 0) {
                        if (null != group) {
                            //开始答题时，调用后台接口改为正在答题中
                            if (ConfigFacade.isDebugMode()
                                    && group.getStatus() == TeacherStatus.开始答题.getStatus()) {
                                changeTeacherStatus();
                            }
                        }
                        // connectTime must be set before computeRemainingTime, which checks it to
                        // decide whether to subtract elapsedSeconds. Example: a 30-minute
                        // allowance (1800) with 600 already stored gives 1200, shown as 00:20:00.
                        connectTime = AlarmHelper.instance.getElapsedTime();
                        computeRemainingTime();

                        // With nothing left, or no allowance found, no timer starts. The display
                        // just shows 00:00:00, and no quality reports or call-duration updates
                        // run.
                        if (remainingSeconds > 0) {
                            startTimer();
                        } else {
                            updateTimeDisplay();
                        }

                    }
                    break;

                // Connect timeout, armed by startLocalMedia and by the first disconnect of an
                // outage. It hangs up. If the call never connected, it saves a notice and alerts:
                // "no answer" when the local user's id is in roomUser, "incoming request"
                // otherwise.
                case 1:
                    notifyHangUp();
                    if (connectTime > 0) {
                        ToastUtils.showToast("网络异常，连接失败");
                    } else {
                        AoMessage message = createNoticeMessage();
                        if (roomUser != null
                                && TextUtils.equals(selfUserId, roomUser.getUserId())) {
                            message.setMessage("视频通话对方无应答");
                        } else {
                            message.setMessage("对方向你发起了视频通话请求");
                        }
                        showNotification(message);
                        Notifier.playAlarm();
                        ChatRepository.getInstance().saveMessage(message);
                    }

                    if (null != signalListener) {
                        signalListener.onUserEvent(newSignalUser());
                    }
                    // Also stops pending socket rejoin retries so they don't rejoin the room after
                    // hang-up.
                    handler.removeCallbacks(connectCheckTask);
                    break;

                // Reconnect loop. While reconnecting, both sides drop the old connection and the
                // side whose id is in roomUser sends a fresh offer. It re-arms itself 3 s later
                // until CHECKING clears the flag; removing pending 2s first keeps a single retry
                // queued.
                case 2:
                    handler.removeMessages(2);
                    if (reconnecting.get()) {
                        if (null == roomUser) return false;
                        closePeerConnection();
                        if (TextUtils.equals(selfUserId, roomUser.getUserId())) {
                            createOffer();
                        }
                        handler.sendEmptyMessageDelayed(2, 3000);
                    }
                    break;

                // One-second tick posted by the timer thread. It pauses while reconnecting, and at
                // zero it only redraws the display.
                case 3:
                    if (reconnecting.get()) {
                        return false;
                    }

                    if (remainingSeconds <= 0) {
                        updateTimeDisplay();
                        return false;
                    }
                    ++elapsedSeconds;
                    --remainingSeconds;
                    updateTimeDisplay();
                    // The open range (299, 301) matches only 300, so the five-minute warning
                    // appears once as the countdown passes it.
                    if (remainingSeconds > 299 && remainingSeconds < 301) {
                        // If the top activity is finishing or destroyed, it is removed from the
                        // stack and the new top is tried once. If that one is unusable too, or the
                        // first was null, no warning is shown.
                        Activity activity = ActivityStack.getInstance().getTopActivity();
                        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                            if (activity != null) {
                                ActivityStack.getInstance().remove(activity);

                                activity = ActivityStack.getInstance().getTopActivity();
                                if (activity == null || activity.isFinishing() || activity
                                        .isDestroyed()) {
                                    break;
                                }
                                showTimeWarningDialog(activity);
                            }
                        } else {
                            showTimeWarningDialog(activity);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Captures the app uid for traffic queries and the signed-in user name used as selfUserId in
     * signals. It also creates the EGL context shared by the encoder, decoder and capture helper.
     */
    private RtcSignalClient() {
        trafficMonitor = new TrafficMonitor();
        uid = AppContext.getInstance().getContext().getApplicationInfo().uid;
        selfUserId = UserPrefs.getUserName();
        eglBase = EglBase.create();
    }

    /**
     * Handles network_change events whose first param is an Integer. With value 1 it reruns the
     * rejoin check before the first connect, or only updates the status while reconnecting. With
     * value 2 it shows the network-problem status on a connected call. Other values are ignored.
     */
    private EventHandler networkListener = new EventHandler() {
        @Override
        public String getTag() {
            return "network_change";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams() != null && event.getParams().length > 0) {
                Object object = event.getParams()[0];
                if (object instanceof Integer) {
                    int result = (int) object;
                    if (1 == result) {
                        if (reconnecting.get()) {
                            if (null != signalListener) {
                                signalListener.showStatus("视频通话重连中...");
                            }
                        } else if (connectTime <= 0) {
                            connectCheckTask.run();
                        }
                    } else if (2 == result) {
                        if (null != signalListener && connectTime > 0) {
                            signalListener.showStatus("网络开小差了");
                        }

                    }
                }
            }
        }
    };

    /**
     * WebRTC calls this observer on its own threads, so UI status updates are posted to the
     * handler.
     */
    private PeerConnection.Observer peerObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(final PeerConnection.SignalingState signalingState) {
            Log.i(TAG, "onSignalingChange: " + signalingState);
            Log.i(TAG, "onSignalingChange: " + (signalingState == PeerConnection.SignalingState.HAVE_REMOTE_OFFER));
        }

        @Override
        public void onIceConnectionChange(final PeerConnection.IceConnectionState iceConnectionState) {
            Log.i(TAG, "onIceConnectionChange: " + iceConnectionState);
            // CHECKING begins a connection attempt. It ends the reconnecting state and sends our
            // camera state (type 6) and front-camera flag (type 5). On receipt, the broadcast
            // handler stores these as remoteCameraOpen and mirror.
            if (iceConnectionState == PeerConnection.IceConnectionState.CHECKING) {
                //正在连接
                reconnecting.set(false);

                RoomUser roomUser = RtcSignalClient.getInstance().newSignalUser();
                roomUser.setMsgType(6);
                roomUser.setOpenCamera(localCameraOpen);
                ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);

                RoomUser signalUser = RtcSignalClient.getInstance().newSignalUser();
                signalUser.setMirror(RtcSignalClient.getInstance().isFrontCamera());
                signalUser.setMsgType(5);
                ChatRepository.getInstance().getChatStateProvider().sendSignal(signalUser);

                if (null != signalListener) {
                    handler.post(() -> showConnecting());
                }

            } else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                //连接成功
                handler.removeCallbacks(connectCheckTask);
                // Clears the connect timeout and rejoin retries before posting 100, so a
                // successful reconnect doesn't end the call when the 60 s timeout from the drop
                // fires.
                handler.removeMessages(1);
                handler.sendEmptyMessage(100);
            } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                //中断
                if (!reconnecting.get()) {
                    // Only the first DISCONNECTED of an outage starts rejoining the room and arms
                    // the 60 s timeout. Later ones, while still reconnecting, only refresh the
                    // status.
                    connectCheckTask.run();
                    handler.sendEmptyMessageDelayed(1, 60 * 1000);
                }
                reconnecting.set(true);
                if (null != signalListener) {
                    // After 1 s the status text is chosen by NetworkUtils: the network-problem
                    // text if the device is offline, the reconnecting text otherwise.
                    handler.postDelayed(() -> showReconnecting(), 1000);
                }
            }
        }

        private void showConnecting() {
            if (null != signalListener) {
                signalListener.showStatus("视频连接中...");
            }
        }

        private void showReconnecting() {
            if (null != signalListener) {
                if (NetworkUtils.isNetworkConnected()) {
                    signalListener.showStatus("视频通话重连中...");
                } else {
                    signalListener.showStatus("网络开小差了");
                }
            }
        }

        @Override
        public void onIceConnectionReceivingChange(final boolean b) {
            Log.i(TAG, "onIceConnectionChange: " + b);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            Log.i(TAG, "onIceGatheringChange: " + iceGatheringState);
        }

        // Sends each local candidate to the peer as type 3, with sdpMid in id and sdpMLineIndex in
        // label. handleIceCandidate rebuilds the IceCandidate from those fields. It reads
        // roomUser's room id, so roomUser must be set.
        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Log.i(TAG, "onIceCandidate: " + iceCandidate);
            RoomUser roomUser = new RoomUser();
            roomUser.setRoomId(RtcSignalClient.this.roomUser.getRoomId());
            roomUser.setMsgType(3);
            roomUser.setUserId(selfUserId);
            roomUser.setId(iceCandidate.sdpMid);
            roomUser.setLabel(iceCandidate.sdpMLineIndex);
            roomUser.setCandidate(iceCandidate.sdp);
            ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] iceCandidates) {
            for (int i = 0; i < iceCandidates.length; i++) {
                Logger.info(TAG, "onIceCandidatesRemoved: " + iceCandidates[i]);
            }
            peerConnection.removeIceCandidates(iceCandidates);
        }

        @Override
        public void onAddStream(final MediaStream mediaStream) {
            Logger.info(TAG, "onAddStream: " + mediaStream.videoTracks.size());
        }

        @Override
        public void onRemoveStream(final MediaStream mediaStream) {
            Log.i(TAG, "onRemoveStream");
        }

        @Override
        public void onDataChannel(final DataChannel dataChannel) {
            Log.i(TAG, "onDataChannel");
        }

        // Keeps the remote video track for the renderers. If the peer reported its camera open
        // before the first connect, the views swap at once so localRenderer shows the peer.
        // Exceptions are printed and ignored.
        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            try {
                final MediaStreamTrack track = rtpReceiver.track();
                if (track instanceof VideoTrack) {
                    Logger.info(TAG, "onAddVideoTrack");
                    remoteVideoTrack = (VideoTrack) track;
                    remoteVideoTrack.setEnabled(true);
                    if (remoteCameraOpen && connectTime <= 0) {
                        swapVideoViews();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onRenegotiationNeeded() {
            Log.i(TAG, "onRenegotiationNeeded");
        }
    };

    /**
     * Rejoin loop. While the socket is down, it asks SocketManager to connect and checks again
     * every 2 s. Once connected, it rejoins the call room and, if the call had connected before,
     * posts message 2 to rebuild the peer connection.
     */
    private Runnable connectCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!SocketManager.getInstance().isConnected()) {
                SocketManager.getInstance().ensureConnected(true);
                handler.postDelayed(connectCheckTask, 2000);
            } else {
                RoomUser roomUser = new RoomUser();
                roomUser.setRoomId(RtcSignalClient.this.roomUser.getRoomId());
                roomUser.setUserId(selfUserId);
                ChatRepository.getInstance().getChatStateProvider().joinRoom(roomUser);
                if (connectTime > 0) {
                    handler.sendEmptyMessage(2);
                }
            }
        }
    };

    /**
     * Handles a user leaving the call room and ignores other rooms. For the peer, the toast or
     * notice depends on the case: type 7 is a phone interruption; before connecting, it is a
     * refusal if our id is in roomUser and a cancellation otherwise; after connecting, it is a
     * hang-up. The listener hears of every leave in the room, our own included.
     */
    private EventHandler userLeftListener = new EventHandler() {
        @Override
        public String getTag() {
            return "userLeftEvent";
        }

        @Override
        public void onEvent(final Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                final RoomUser roomUser = (RoomUser) event.getParams()[0];
                // Reads this.roomUser without a null check, so the listener must be registered
                // only while roomUser is set. release unregisters it before resetState clears
                // roomUser.
                if (TextUtils.equals(roomUser.getRoomId(), RtcSignalClient.this.roomUser.getRoomId())) {
                    if (!TextUtils.equals(roomUser.getUserId(), selfUserId)) {
                        if (roomUser.getMsgType() == 7) {
                            ToastUtils.showToast("通话被中断");
                        } else if (connectTime <= 0) {
                            AoMessage message = createNoticeMessage();
                            if (RtcSignalClient.this.roomUser != null
                                    && TextUtils.equals(RtcSignalClient.this.roomUser.getUserId(), selfUserId)) {
                                message.setMessage("对方拒绝了你的视频通话请求");
                                ToastUtils.showToast("对方拒绝了你的视频通话请求");
                            } else {
                                message.setMessage("对方取消了视频通话");
                            }
                            showNotification(message);
                            Notifier.playAlarm();
                            ChatRepository.getInstance().saveMessage(message);
                        } else {
                            ToastUtils.showToast("对方已挂断,通话结束");
                        }
                    }
                    if (null != signalListener) {
                        signalListener.onUserEvent(roomUser);
                    }
                }
            }
        }
    };

    /**
     * Dispatches room signals by msgType after dropping those carrying our own user id. Every type
     * except 10, including types with no case here, is then forwarded to onBroadcast.
     */
    private EventHandler broadcastListener = new EventHandler() {
        @Override
        public String getTag() {
            return "broadcastEvent";
        }

        @Override
        public void onEvent(final Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                RoomUser roomUser = (RoomUser) event.getParams()[0];
                Logger.debug(TAG, "onBroadcastReceived: " + roomUser);
                if (TextUtils.equals(roomUser.getUserId(), selfUserId)) {
                    return;
                }
                switch (roomUser.getMsgType()) {
                    case 1: // offer
                        handleOffer(roomUser);
                        break;

                    case 2: // answer
                        handleAnswer(roomUser);
                        break;

                    case 3: // ice candidate
                        handleIceCandidate(roomUser);
                        break;

                    case 4: // 挂断
                        handleHangUp();
                        break;
                    case 5: // 镜像
                        mirror = roomUser.isMirror();
                        updateMirror();
                        break;

                    case 6: // 摄像头状态
                        remoteCameraOpen = roomUser.isOpenCamera();
                        break;

                    // Starts from the peer's good/poor flag. When the peer also sent nonzero up
                    // and down traffic, both sides' figures for the camera combination override
                    // it. Example, both cameras on, local upTraffic 50000 (≤ 81920): good if the
                    // peer's rtt is below our rttMs, otherwise good only if the peer's upTraffic
                    // exceeds 81920.
                    case 8: // 网络良好
                    case 9: // 网络较差
                        if (roomUser.getMsgType() == 8) {
                            networkGood.set(true);
                        } else if (roomUser.getMsgType() == 9) {
                            networkGood.set(false);
                        }
                        if (roomUser.getUpTraffic() > 0 && roomUser.getDownTraffic() > 0) {
                            if (remoteCameraOpen && localCameraOpen) {
                                if (upTraffic <= 81920L) {
                                    if (roomUser.getRtt() < rttMs) {
                                        networkGood.set(true);
                                    } else {
                                        if (roomUser.getUpTraffic() > 81920L) {
                                            networkGood.set(true);
                                        } else {
                                            networkGood.set(false);
                                        }
                                    }
                                } else {
                                    if (roomUser.getUpTraffic() > 81920L
                                            && roomUser.getDownTraffic() > 81920L) {
                                        networkGood.set(true);
                                    } else {
                                        networkGood.set(false);
                                    }
                                }
                            } else if (localCameraOpen) {
                                if (upTraffic <= 81920L) {
                                    if (roomUser.getRtt() < rttMs) {
                                        networkGood.set(true);
                                    } else {
                                        networkGood.set(false);
                                    }
                                } else {
                                    if (roomUser.getDownTraffic() > 81920L) {
                                        networkGood.set(true);
                                    } else {
                                        networkGood.set(false);
                                    }
                                }
                            } else if (remoteCameraOpen) {
                                // Only the peer's camera is on, so the peer's upload decides. A
                                // peer rtt below ours still marks the link good but clears
                                // trafficOk.
                                networkGood.set(roomUser.getUpTraffic() > 81920L);
                                if (!networkGood.get() && roomUser.getRtt() < rttMs) {
                                    networkGood.set(true);
                                    trafficOk.set(false);
                                }
                            } else {
                                // Neither camera is on, so the same comparisons use the 10240
                                // threshold instead of 81920.
                                if (upTraffic <= 10240L) {
                                    if (roomUser.getRtt() < rttMs) {
                                        networkGood.set(true);
                                    } else {
                                        if (roomUser.getUpTraffic() > 10240L) {
                                            networkGood.set(true);
                                        } else {
                                            networkGood.set(false);
                                        }
                                    }
                                } else {
                                    if (roomUser.getUpTraffic() > 10240L && roomUser
                                            .getDownTraffic() > 10240L) {
                                        networkGood.set(true);
                                    } else {
                                        networkGood.set(false);
                                    }
                                }
                            }
                        }
                        break;
                    // The peer cannot do video. This case notifies, saves a notice, tells the
                    // listener and returns without forwarding to onBroadcast.
                    case 10: // 对方不支持视频
                        ToastUtils.showToast("对方手机暂不支持视频通话");
                        AoMessage message = createNoticeMessage();
                        message.setMessage("对方手机暂不支持视频通话");
                        showNotification(message);
                        Notifier.playAlarm();
                        ChatRepository.getInstance().saveMessage(message);
                        if (null != signalListener) {
                            signalListener.onUserEvent(roomUser);
                        }

                        return;
                }
                if (null != signalListener) {
                    signalListener.onBroadcast(roomUser);
                }
            }
        }
    };

    /**
     * Creates the singleton lazily under the class lock. After resetState sets it to null, the
     * next call builds a new client.
     */
    public static RtcSignalClient getInstance() {
        synchronized (RtcSignalClient.class) {
            if (null == instance) {
                instance = new RtcSignalClient();
            }
        }
        return instance;
    }

    /**
     * Runs on the timer thread every second but acts only when 3000 or more elapsed-clock units
     * have passed and no reconnect is under way. It reports good (8) or poor (9, with a fresh ping
     * rtt) to the peer, then adds the seconds since the last check to the group's stored call
     * duration.
     */
    private void checkConnectionQuality() {
        if (!reconnecting.get()) {
            if (AlarmHelper.instance.getElapsedTime() - lastCheckTime >= 3000) {
                // On the first pass lastCheckTime is 0, so no report goes out and the block below
                // only sets the baseline.
                if (uid > -1 && lastCheckTime > 0) {
                    RoomUser roomUser = newSignalUser();
                    List<Long> list =
                            trafficMonitor.getUidSpeeds(trafficMonitor.getUid());
                    // With separate up/down speeds, the threshold depends on which cameras are on.
                    // Example: local camera only with upTraffic 90000 is above 81920, giving
                    // trafficOk true and a type-8 report whatever the download speed.
                    if (list != null && list.size() >= 2) {
                        upTraffic = list.get(0);
                        downTraffic = list.get(1);
                        roomUser.setUpTraffic(upTraffic);
                        roomUser.setDownTraffic(downTraffic);
                        if (localCameraOpen && remoteCameraOpen) {
                            trafficOk.set(
                                    upTraffic > 81920L &&
                                            downTraffic > 81920L);
                        } else if (localCameraOpen) {
                            trafficOk.set(upTraffic > 81920L);
                        } else if (remoteCameraOpen) {
                            trafficOk.set(downTraffic > 81920L);
                        } else {
                            trafficOk.set(
                                    upTraffic > 10240L &&
                                            downTraffic > 10240L);
                        }
                        if (trafficOk.get()) {
                            roomUser.setMsgType(8);
                        } else {
                            roomUser.setMsgType(9);
                            roomUser.setRtt(rttMs = PingUtils.pingLatency("http://wwww.baidu.com"));
                        }
                        ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);
                    } else {
                        // Fallback when split speeds are missing: one combined figure is compared
                        // with 81920 when our camera is off and 153600 when it is on. Since &&
                        // binds before ||, 120000 with the camera on counts as poor.
                        long traffic =
                                trafficMonitor.getUidSpeed(uid, localCameraOpen, true);
                        if (traffic <= 81920L && !localCameraOpen
                                || traffic <= 153600L && localCameraOpen) {
                            roomUser.setMsgType(9);
                            roomUser.setRtt(rttMs = PingUtils.pingLatency("http://wwww.baidu.com"));
                            ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);
                            trafficOk.set(false);
                        } else {
                            roomUser.setMsgType(8);
                            ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);
                            trafficOk.set(true);
                        }
                    }
                }

                // Shares the lock with onTeacherAnswerResult and release. The group is reloaded
                // from the database by id before the interval is added. Example: checks 3200 units
                // apart add 3, by integer division by 1000.
                synchronized (this) {
                    int connectionTime;
                    if (lastCheckTime == 0) {
                        connectionTime = 0;
                    } else {
                        connectionTime = (int) ((AlarmHelper.instance.getElapsedTime() - lastCheckTime) / 1000);
                    }
                    lastCheckTime = AlarmHelper.instance.getElapsedTime();
                    Log.d(TAG, "handleMessage: 连线时间" + connectionTime);
                    if (null != group) {
                        AbstractDao dao = DatabaseManager.getInstance().getDaoSession()
                                .getAoGroupDao();
                        group = (AoGroup) dao.queryBuilder()
                                .where(AoGroupDao.Properties.GroupId.eq(group.getGroupId()))
                                .limit(1).unique();

                        Logger.debug(TAG, "handleMessage: 连线时间入库前" + group.getCallDuration());
                        group.setCallDuration(group.getCallDuration() + connectionTime);
                        Logger.debug(TAG, "handleMessage: 连线时间总时间" + group.getCallDuration());

                        dao.insertOrReplace(group);
                    }
                }
            }
        }
    }

    /**
     * Notification text for messages whose text is empty, chosen by content type.
     */
    private String describeContentType(ImContentType type) {
        switch (type) {
            case Image:
                return "[图片消息]";
            case Voice:
                return "[语音消息]";
            case Video:
                return "[视频消息]";
            default:
                return "新消息";
        }
    }

    /**
     * Matches an id against the cached method list: the first three characters of the subject
     * value followed by the group's method. Example: subject value "abc123" with method 2 gives
     * "abc2", and a 30-minute entry gives 1800. A subject value shorter than three characters
     * returns with remainingSeconds unchanged.
     */
    private void computeRemainingTime() {
        if (null == group) {
            return;
        }
        if (durationLimit <= 0) {
            List<MethodInfo.MethodInfosBean> beans = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
            if (group.getSubjectvalue().length() < 3) {
                return;
            }
            String str = new StringBuilder(group.getSubjectvalue().substring(0, 3)).append(group.getMethod()).toString();
            if (beans.size() != 0) {
                for (int i = 0; i < beans.size(); i++) {
                    if (beans.get(i).getId().equals(str)) {
                        durationLimit = beans.get(i).getMinute();
                        break;
                    }
                }
            }
            // Runs even when nothing matched. A missing entry leaves 0, so the lookup is tried
            // again on the next call.
            durationLimit = durationLimit * 60;
        }
        // getConnectTime is zero only before the first connect. After that, the seconds already
        // counted in this session are subtracted as well, and the result is clamped at zero.
        if (getInstance().getConnectTime() == 0) {
            remainingSeconds = durationLimit - group.getCallDuration();
        } else {
            remainingSeconds = durationLimit - (group.getCallDuration()) - (elapsedSeconds);
        }
        if (remainingSeconds < 0) {
            remainingSeconds = 0;
        }
    }

    /**
     * The message text depends on ConfigFacade.isDebugMode. The close control is hidden, so the OK
     * button dismisses the dialog.
     */
    private void showTimeWarningDialog(Context context) {
        final CommDialog dialog = new CommDialog(context);
        dialog.setContentTitle("提示")
                .setPositiveButton("好的", v -> dialog.dismiss());
        dialog.setMessage(ConfigFacade.isDebugMode() ? "通话时长还剩五分钟,请尽量为学生讲解清楚哦！" : "你的通话时长还剩五分钟,有不懂的抓紧问老师哦！")
                .hideClose()
                .show();
    }

    /**
     * Formats remainingSeconds as zero-padded HH:MM:SS. Example: 3725 gives 01:02:05 (1 hour, 125
     * % 3600 / 60 = 2 minutes, 5 seconds).
     */
    private void updateTimeDisplay() {
        StringBuilder stringBuilder = new StringBuilder();
        int hour = (int) (remainingSeconds / 3600);
        int minute = (int) (remainingSeconds % 3600 / 60);
        int second = (int) (remainingSeconds % 60);
        if (hour < 10) {
            stringBuilder.append(0).append(hour);
        } else {
            stringBuilder.append(hour);
        }
        stringBuilder.append(":");
        if (minute < 10) {
            stringBuilder.append(0).append(minute);
        } else {
            stringBuilder.append(minute);
        }
        stringBuilder.append(":");
        if (second < 10) {
            stringBuilder.append(0).append(second);
        } else {
            stringBuilder.append(second);
        }
        if (null != signalListener) {
            signalListener.onTimeUpdate(stringBuilder.toString());
        }
    }

    /**
     * Cancels any previous timer so one tick source exists. After a 1 s delay, and then every
     * second, it runs the quality check on the timer thread and posts message 3 for the countdown.
     * The starting value is displayed immediately.
     */
    private void startTimer() {
        cancelTimer();
        tickTimer = new Timer();
        tickTask = new TimerTask() {
            @Override
            public void run() {
                checkConnectionQuality();
                handler.sendEmptyMessage(3);
            }
        };
        tickTimer.schedule(tickTask, 1000, 1000);
        updateTimeDisplay();
    }

    /**
     * Sets both fields to null after cancelling, so a second call does nothing.
     */
    public void cancelTimer() {
        if (null != tickTask) {
            tickTask.cancel();
            tickTask = null;
        }

        if (null != tickTimer) {
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    /**
     * Posts a system notification only while the app is in the background and the group is known.
     * The text gets the unread count in front when that count is above 1, e.g. "(3条)".
     */
    private void showNotification(AoMessage message) {
        if (ForegroundUtils.isAppInBackground()) {
            final AoGroup groupInfo = ChatRepository.getInstance().getGroupRepository().getGroupById(message.getGroupId());
            if (null == groupInfo) return;
            NotificationMessage topic = new NotificationMessage(2);
            topic.setTitle(groupInfo.getGroupName());
            long limit = ChatRepository.getInstance().getMessageStore().getUnreadCount(message.getGroupId());
            String msg = TextUtils.isEmpty(message.getMessage()) ? describeContentType(message.getType()) : message.getMessage();
            String hint = (limit > 1 ? "(" + limit + "条)" : "");
            topic.setContent(hint + msg);
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupInfo", groupInfo);
            topic.setBundle(bundle);
            topic.setTag(message.getGroupId());
            UINotification.show(topic);
        }
    }

    /**
     * Clears per-call references and sets the singleton to null, so the next getInstance starts
     * over. It doesn't unregister listeners or stop the timer; release does that before calling
     * it.
     */
    public void resetState() {
        lastCheckTime = 0;
        signalListener = null;
        localRenderer = null;
        remoteRenderer = null;
        videoCapturer = null;
        localVideoTrack = null;
        localAudioTrack = null;
        connectTime = 0;
        durationLimit = 0;
        instance = null;
        roomUser = null;
    }

    public void cancelConnectTimeout() {
        handler.removeMessages(1);
    }

    /**
     * Closes our connection and sends type 4. The peer's broadcast handler treats type 4 as a
     * hang-up and closes its own connection.
     */
    public void notifyHangUp() {
        closePeerConnection();
        RoomUser roomUser = newSignalUser();
        roomUser.setMsgType(4);
        ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);
    }

    public void setOnSignalEventListener(SignalEventListener listener) {
        this.signalListener = listener;
    }

    /**
     * Must come before media and signaling, because roomUser supplies the room id for outgoing
     * signals. The group looked up by that id drives the allowance and the stored call duration;
     * it can be null if the id is unknown.
     */
    public void setRoomUser(RoomUser roomUser) {
        this.roomUser = roomUser;
        group = ChatRepository.getInstance().getGroupRepository().getGroupById(this.roomUser.getRoomId());
    }

    public RoomUser getRoomUser() {
        return roomUser;
    }

    public RoomUser getCallRequestUser() {
        return callRequestUser;
    }

    /**
     * Template signal with selfUserId and, when a room is set, its id. Callers add msgType and any
     * payload.
     */
    public RoomUser newSignalUser() {
        RoomUser user = new RoomUser();
        user.setUserId(selfUserId);
        if (null != roomUser) {
            user.setRoomId(roomUser.getRoomId());
        }
        return user;
    }

    public void setLocalRenderer(final SurfaceViewRenderer localRenderer) {
        this.localRenderer = localRenderer;
    }

    /**
     * Mirrors our video by frontCamera and the peer's video by the peer's mirror flag, following
     * swapped. With only one camera on, that video's flag goes to localRenderer.
     */
    public void updateMirror() {
        if (getInstance().isLocalCameraOpen() && getInstance().isRemoteCameraOpen()) {
            if (swapped) {
                if (null != remoteRenderer) {
                    remoteRenderer.setMirror(frontCamera);
                }
                if (null != localRenderer) {
                    localRenderer.setMirror(mirror);
                }
            } else {
                if (null != localRenderer) {
                    localRenderer.setMirror(frontCamera);
                }
                if (null != remoteRenderer) {
                    remoteRenderer.setMirror(mirror);
                }
            }
        } else if (getInstance().isLocalCameraOpen()) {
            if (null != localRenderer) {
                localRenderer.setMirror(frontCamera);
            }
        } else if (getInstance().isRemoteCameraOpen()) {
            if (null != localRenderer) {
                localRenderer.setMirror(mirror);
            }
        }
    }

    public void setFrontCamera(boolean isFront) {
        frontCamera = isFront;
    }

    /**
     * Enables or disables the local track. This method sends no signal to the peer.
     */
    public void setLocalCameraOpen(boolean open) {
        localCameraOpen = open;
        if (null != localVideoTrack) {
            localVideoTrack.setEnabled(localCameraOpen);
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public EglBase getEglBase() {
        return eglBase;
    }

    public void setRemoteCameraOpen(boolean open) {
        remoteCameraOpen = open;
    }

    public void setCallRequestUser(RoomUser connectRequestUser) {
        this.callRequestUser = connectRequestUser;
    }

    public long getConnectTime() {
        return connectTime;
    }

    /**
     * Builds a notice message for the current room. AlarmHelper's elapsed time serves as both
     * create time and message id, and a random UUID is the id.
     */
    public AoMessage createNoticeMessage() {
        AoMessage message = new AoMessage();
        message.setType(ImContentType.Notice);
        message.setCreateTime(AlarmHelper.instance.getElapsedTime());
        message.setId(UUID.randomUUID().toString());
        message.setIsNewMessage(true);
        message.setFlag(3);
        if (null != roomUser) {
            message.setGroupId(roomUser.getRoomId());
        }
        message.setMessageId(message.getCreateTime());
        return message;
    }

    public CameraVideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    /**
     * Must run after setLocalRenderer, which the local track attaches to, and before a peer
     * connection exists, because createPeerConnection adds only existing tracks. It opens a
     * camera, builds the factory and feeds the capturer into a video source on a capture thread.
     * It adds processed audio, registers the signal listeners, arms the 60 s timeout, and watches
     * phone state, headset plugs and network changes.
     */
    public void startLocalMedia() {
        videoCapturer = this.openCamera();
        peerConnectionFactory = createPeerConnectionFactory(AppContext.getInstance().getContext());
        surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", this.eglBase.getEglBaseContext());
        VideoSource videoSource = peerConnectionFactory.createVideoSource(false);
        localVideoSource = videoSource;
        // Capture doesn't start here; startCapture supplies the size and frame rate.
        videoCapturer.initialize(surfaceTextureHelper, AppContext.getInstance().getContext(), videoSource.getCapturerObserver());
        surfaceTextureHelper.forceFrame();
        localVideoTrack = this.peerConnectionFactory.createVideoTrack("ARDAMSv0", videoSource);
        localVideoTrack.setEnabled(true);
        localVideoTrack.addSink(localRenderer);

        MediaConstraints audioConstraints = new MediaConstraints();
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
        audioConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
        final AudioSource audioSource = this.peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioSource = audioSource;
        localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource);
        localAudioTrack.setEnabled(true);

        EventBus.getDefault().register(userLeftListener);
        EventBus.getDefault().register(broadcastListener);
        // Cancelled by ICE CONNECTED or cancelConnectTimeout; if neither happens, message 1 ends
        // the call.
        handler.sendEmptyMessageDelayed(1, 60000);
        listenPhoneState();
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        // release unregisters this receiver and sets the field to null.
        AppContext.getInstance().getContext().registerReceiver(headsetReceiver, intentFilter);
        EventBus.getDefault().register(networkListener);
    }

    /**
     * When a phone call goes off-hook, the listener gets a type-7 user event, the code the leave
     * handler reports as an interrupted call.
     */
    private void listenPhoneState() {
        TelephonyManager telephonyMgr =
                (TelephonyManager) AppContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                super.onCallStateChanged(state, phoneNumber);
                if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                    RoomUser roomUser = RtcSignalClient.getInstance().newSignalUser();
                    roomUser.setMsgType(7);
                    RtcSignalClient.this.dispatchUserEvent(roomUser);
                }
            }
        };
        telephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Uses Camera2 where supported, otherwise Camera1. Either way the back camera is tried first
     * and the front one only if no back capturer is created, with frontCamera set to match.
     */
    private CameraVideoCapturer openCamera() {
        if (Camera2Enumerator.isSupported(AppContext.getInstance().getContext())) {
            return createCameraCapturer(new Camera2Enumerator(AppContext.getInstance().getContext()));
        }
        return createCameraCapturer(new Camera1Enumerator(true));
    }

    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final CameraVideoCapturer videoCapturer = createBackCameraCapturer(enumerator);
        return (videoCapturer != null) ? videoCapturer : this.createFrontCameraCapturer(enumerator);
    }

    private CameraVideoCapturer createBackCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logger.debug(TAG, "Looking for other cameras.");
        for (final String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    frontCamera = false;
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    private CameraVideoCapturer createFrontCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        Logger.debug(TAG, "Looking for front facing cameras.");
        for (final String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                Logger.debug(TAG, "Creating front facing camera capturer.");
                final CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    frontCamera = true;
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Initializes WebRTC with the internal tracer on, which releaseResources shuts down. It builds
     * a factory with the custom encoder and decoder factories bound to the shared EGL context.
     * Both startLocalMedia and createPeerConnection call it.
     */
    public PeerConnectionFactory createPeerConnectionFactory(Context context) {
        MyDefaultVideoEncoderFactory defaultVideoEncoderFactory =
                new MyDefaultVideoEncoderFactory(eglBase.getEglBaseContext(),
                        false, true);
        MyHardwareVideoDecoderFactory defaultVideoDecoderFactory =
                new MyHardwareVideoDecoderFactory(eglBase.getEglBaseContext());
        // 设置一些开关等信息
        PeerConnectionFactory.initialize(PeerConnectionFactory
                .InitializationOptions.builder(context)
                .setEnableInternalTracer(true)
                .createInitializationOptions());

        PeerConnectionFactory.Builder builder = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(defaultVideoEncoderFactory)
                .setVideoDecoderFactory(defaultVideoDecoderFactory);
        builder.setOptions(null);
        return builder.createPeerConnectionFactory();
    }

    public void dispatchUserEvent(RoomUser roomUser) {
        if (null != this.signalListener) {
            signalListener.onUserEvent(roomUser);
        }
    }

    public boolean isSwapped() {
        return swapped;
    }

    public boolean isTrafficOk() {
        return trafficOk.get();
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public boolean isNetworkGood() {
        return networkGood.get();
    }

    /**
     * Attaches tracks for the given layout without changing the swapped field. false puts our
     * video in localRenderer and the peer's in remoteRenderer, true the reverse. Removing before
     * adding keeps a track out of both views.
     */
    public void bindRenderers(boolean swapped) {
        if (!swapped) {
            if (null != localVideoTrack) {
                localVideoTrack.removeSink(remoteRenderer);
                localVideoTrack.addSink(localRenderer);
            }
            if (null != remoteVideoTrack) {
                remoteVideoTrack.removeSink(localRenderer);
                remoteVideoTrack.addSink(remoteRenderer);
            }
        } else {
            if (null != localVideoTrack) {
                localVideoTrack.removeSink(localRenderer);
                localVideoTrack.addSink(remoteRenderer);
            }
            if (null != remoteVideoTrack) {
                remoteVideoTrack.removeSink(remoteRenderer);
                remoteVideoTrack.addSink(localRenderer);
            }
        }
        updateMirror();
    }

    /**
     * Flips the camera flag and applies it to the local track, like setLocalCameraOpen with the
     * opposite value.
     */
    public void toggleLocalCamera() {
        localCameraOpen = !localCameraOpen;
        if (null != localVideoTrack) {
            localVideoTrack.setEnabled(localCameraOpen);
        }
    }

    /**
     * Answering side. It creates the connection if a hang-up or reconnect closed it, applies the
     * remote offer and then creates the answer.
     */
    private void handleOffer(final RoomUser roomUser) {
        if (null == peerConnection) {
            peerConnection = createPeerConnection();
        }
        String sdp = roomUser.getSdp();
        SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, sdp);
        peerConnection.setRemoteDescription(new SdpLogger(), offer);
        createAnswer();
    }

    /**
     * On success it sets the answer as local description and sends its SDP as type 2 with the room
     * id. The offerer's handleAnswer applies it.
     */
    public void createAnswer() {
        if (null == peerConnection) {
            peerConnection = createPeerConnection();
        }
        MediaConstraints constraints = new MediaConstraints();
        Log.i(TAG, "Create answer ...");
        peerConnection.createAnswer(new SdpLogger() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Log.i(TAG, "Create answer success !");
                peerConnection.setLocalDescription(new SdpLogger(), sessionDescription);
                RoomUser roomUser = new RoomUser();
                roomUser.setUserId(selfUserId);
                roomUser.setRoomId(RtcSignalClient.this.roomUser.getRoomId());
                roomUser.setSdp(sessionDescription.description);
                roomUser.setMsgType(2);
                ChatRepository.getInstance().getChatStateProvider().sendSignal(roomUser);
            }
        }, constraints);
    }

    /**
     * Requires startLocalMedia, which creates videoCapturer.
     */
    public void startCapture(int width, int height, int frameRate) {
        videoCapturer.startCapture(width, height, frameRate);
    }

    /**
     * Offering side: applies the peer's answer to the connection that createOffer built.
     * peerConnection must exist.
     */
    private void handleAnswer(RoomUser RoomUser) {
        String remoteSdp = RoomUser.getSdp();
        SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, remoteSdp);
        peerConnection.setRemoteDescription(new SdpLogger(), answer);
    }

    /**
     * Rebuilds the candidate from the id, label and candidate fields that onIceCandidate filled,
     * and adds it to the current connection.
     */
    private void handleIceCandidate(RoomUser roomUser) {
        IceCandidate candidate = new IceCandidate(
                roomUser.getId(), roomUser.getLabel(), roomUser.getCandidate());
        peerConnection.addIceCandidate(candidate);
    }

    private void handleHangUp() {
        closePeerConnection();
    }

    /**
     * Detaches both tracks from both views so the caller can attach a single track to a single
     * view without duplicates.
     */
    private void removeAllSinks() {
        if (null != remoteRenderer && null != remoteVideoTrack) {
            remoteVideoTrack.removeSink(remoteRenderer);
        }
        if (null != localRenderer && null != remoteVideoTrack) {
            remoteVideoTrack.removeSink(localRenderer);
        }
        if (null != remoteRenderer && null != localVideoTrack) {
            localVideoTrack.removeSink(remoteRenderer);
        }
        if (null != localRenderer && null != localVideoTrack) {
            localVideoTrack.removeSink(localRenderer);
        }
    }

    /**
     * Exchanges which view shows which track, flips swapped and refreshes the mirrors. It does
     * nothing until both tracks exist.
     */
    public void swapVideoViews() {
        if (null == localVideoTrack || null == remoteVideoTrack) {
            return;
        }
        if (!swapped) {
            localVideoTrack.removeSink(localRenderer);
            localVideoTrack.addSink(remoteRenderer);
            remoteVideoTrack.removeSink(remoteRenderer);
            remoteVideoTrack.addSink(localRenderer);
        } else {
            localVideoTrack.removeSink(remoteRenderer);
            localVideoTrack.addSink(localRenderer);
            remoteVideoTrack.removeSink(localRenderer);
            remoteVideoTrack.addSink(remoteRenderer);
        }

        swapped = !swapped;
        updateMirror();
    }

    /**
     * Teardown in order: the network listener and timer stop, a hang-up is sent, the timeout is
     * cancelled, renderers, capturer and tracer are released, rejoin retries stop and signal
     * listeners are unregistered. A null argument ends it there. Otherwise it leaves the room with
     * elapsedSeconds if our id is in roomUser, saves the last partial interval, detaches sinks,
     * stops phone and headset listeners, resets the singleton and disposes sources, factory and
     * EGL context.
     */
    public void release(RoomUser roomUser) {
        EventBus.getDefault().unregister(networkListener);
        cancelTimer();
        notifyHangUp();
        cancelConnectTimeout();
        releaseResources();
        handler.removeCallbacks(connectCheckTask);
        EventBus.getDefault().unregister(userLeftListener);
        EventBus.getDefault().unregister(broadcastListener);
        if (null == roomUser) {
            return;
        }
        if (TextUtils.equals(roomUser.getUserId(), selfUserId)) {
            roomUser.setDuration(elapsedSeconds);
            ChatRepository.getInstance().getChatStateProvider().leaveRoom(roomUser);
        }
        synchronized (this) {
            if (null != group) {
                int connectionTime;
                // Same interval rule as checkConnectionQuality. lastCheckTime is then zeroed so
                // this interval can't be counted again.
                if (lastCheckTime == 0) {
                    connectionTime = 0;
                } else {
                    connectionTime = (int) ((AlarmHelper.instance.getElapsedTime() - lastCheckTime) / 1000);
                }
                group.setCallDuration(group.getCallDuration() + connectionTime);
                AbstractDao dao = DatabaseManager.getInstance().getDaoSession()
                        .getAoGroupDao();
                dao.insertOrReplace(group);
            }
            lastCheckTime = 0;
        }
        if (null != remoteRenderer) {
            if (null != remoteVideoTrack)
                remoteVideoTrack.removeSink(remoteRenderer);
            if (null != localVideoTrack)
                localVideoTrack.removeSink(remoteRenderer);
        }
        if (null != localRenderer) {
            if (null != remoteVideoTrack)
                remoteVideoTrack.removeSink(localRenderer);
            if (null != localVideoTrack)
                localVideoTrack.removeSink(localRenderer);
        }

        if (null != phoneStateListener) {
            TelephonyManager telephonyMgr =
                    (TelephonyManager) AppContext.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            telephonyMgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        if (null != headsetReceiver) {
            AppContext.getInstance().getContext().unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        resetState();
        VideoZoomWindow.getInstance().clearViews();
        if (null != localVideoSource) {
            localVideoSource.dispose();
            localVideoSource = null;
        }
        if (null != localAudioSource) {
            localAudioSource.dispose();
            localAudioSource = null;
        }
        if (null != peerConnectionFactory) {
            peerConnectionFactory.dispose();
            peerConnectionFactory = null;
        }
        if (null != eglBase) {
            eglBase.release();
            eglBase = null;
        }
    }

    /**
     * Closes the connection and clears the reference, so the next createOffer, createAnswer or
     * handleOffer builds a new one. It does nothing when the connection is already closed.
     */
    private void closePeerConnection() {
        if (null == peerConnection) {
            return;
        }
        peerConnection.close();
        peerConnection = null;
    }

    /**
     * Releases the renderers and disposes the camera capturer and capture helper. It also stops
     * the internal tracer started by createPeerConnectionFactory; tracer exceptions are printed
     * and ignored.
     */
    private void releaseResources() {
        if (null != localRenderer) {
            localRenderer.release();
        }

        if (null != remoteRenderer) {
            remoteRenderer.release();
        }
        if (null != videoCapturer) {
            videoCapturer.dispose();
        }
        if (null != surfaceTextureHelper) {
            surfaceTextureHelper.dispose();
        }
        try {
            PeerConnectionFactory.stopInternalTracingCapture();
            PeerConnectionFactory.shutdownInternalTracer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears all sinks, then makes the given view the remote renderer. It shows the peer's video
     * if the peer's camera is on, otherwise our own video mirrored by frontCamera. A null view
     * changes nothing.
     */
    public void attachRemoteRenderer(SurfaceViewRenderer remoteRenderer) {
        if (null != remoteRenderer) {
            removeAllSinks();
            if (isRemoteCameraOpen()) {
                this.remoteRenderer = remoteRenderer;
                this.remoteRenderer.setMirror(mirror);
                if (null != remoteVideoTrack) {
                    remoteVideoTrack.addSink(this.remoteRenderer);
                }
            } else {
                this.remoteRenderer = remoteRenderer;
                this.remoteRenderer.setMirror(frontCamera);
                if (null != localVideoTrack) {
                    localVideoTrack.addSink(this.remoteRenderer);
                }
            }
        }
    }

    public boolean isRemoteCameraOpen() {
        return remoteCameraOpen;
    }

    public boolean isLocalCameraOpen() {
        return localCameraOpen;
    }

    public void setRemoteRenderer(SurfaceViewRenderer remoteRenderer) {
        this.remoteRenderer = remoteRenderer;
    }

    /**
     * Builds the factory if needed and configures a STUN and a TURN server from ConfigFacade. It
     * adds the local tracks that exist at that moment, and returns null if the factory or
     * connection can't be created.
     */
    public PeerConnection createPeerConnection() {
        if (peerConnectionFactory == null) {
            peerConnectionFactory = createPeerConnectionFactory(AppContext.getInstance().getContext());
        }
        if (peerConnectionFactory == null) {
            return null;
        }

        Log.i(TAG, "Create PeerConnection ...");
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<>();
        iceServers.add(PeerConnection.IceServer.builder("stun:" + ConfigFacade.getTurnServer()).createIceServer());
        iceServers.add(PeerConnection.IceServer.builder("turn:" + ConfigFacade.getTurnServer())
                .setUsername("YOUR_TURN_USERNAME").setPassword("YOUR_TURN_PASSWORD").createIceServer());
        PeerConnection.RTCConfiguration peerConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        final PeerConnection peerConnection = peerConnectionFactory.createPeerConnection(peerConfiguration, peerObserver);
        if (peerConnection == null) {
            Log.e(TAG, "Failed to createPeerConnection !");
            return null;
        }
        if (localVideoTrack != null) {
            peerConnection.addTrack(localVideoTrack);
        }
        if (localAudioTrack != null) {
            peerConnection.addTrack(localAudioTrack);
        }
        return peerConnection;
    }

    /**
     * Offering side. It asks to receive audio and video with DTLS-SRTP, and on success sets the
     * local description and sends the SDP as type 1. The peer's handleOffer answers with type 2.
     */
    public void createOffer() {
        if (null == peerConnection) {
            peerConnection = createPeerConnection();
        }
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        peerConnection.createOffer(new SdpLogger() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                Logger.debug(TAG, "Create local offer success: \n" + sessionDescription.description);
                peerConnection.setLocalDescription(new SdpLogger(), sessionDescription);
                RoomUser RoomUser = new RoomUser();
                RoomUser.setUserId(selfUserId);
                RoomUser.setRoomId(RtcSignalClient.this.roomUser.getRoomId());
                RoomUser.setMsgType(1);
                RoomUser.setSdp(sessionDescription.description);
                ChatRepository.getInstance().getChatStateProvider().sendSignal(RoomUser);
            }
        }, constraints);
    }

}
