/*
 * Runs the student side of a chat about one question group. onCreate builds a
 * StudentChatController, then handleIntent puts the "groupInfo" AoGroup into the static
 * currentGroup, prefers a local copy with a higher status, initializes the view delegate with the
 * listeners declared here, and registers three EventBus handlers that onDestroy unregisters.
 * Depending on the group status, onCreate reloads group info from the binder, runs syncMessages to
 * find sequence gaps in the local message table, or asks the message manager for a history sync of
 * a finished group. Clicks from the plus panel, tip chips, message bubbles and group actions go to
 * MediaSender, the binder, the refund and "solved" dialogs, or video calls; calls pass an H.264
 * capability check, camera and audio permissions, and a per-subject time limit from
 * initCallDuration. onActivityResult sends photos that were taken or picked, and hands any other
 * result to the Tencent SDK so QQ share callbacks reach shareListener.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.stats.EventTracker;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.ImageCompressor;
import com.zero.xbzx.common.utils.JsonCacheUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.text.TextStyleUtils;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.module.answer.view.adapter.DialogRapidAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.im.page.binder.StudentChatBinder;
import com.zero.xbzx.module.im.page.dialog.CommentDialog;
import com.zero.xbzx.module.im.page.helper.ChatSessionManager;
import com.zero.xbzx.module.im.page.helper.MediaSender;
import com.zero.xbzx.module.im.page.view.StudentChatViewDelegate;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.account.data.CardPurchaseState;
import com.zero.xbzx.module.account.data.PreviewState;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.share.ui.ShareContract;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.profile.cache.UserCacheManager;
import com.zero.xbzx.module.refund.presenter.AskRefundActivity;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.CallFloatManager;
import com.zero.xbzx.module.rtc.RtcSession;
import com.zero.xbzx.module.studygroup.common.util.TimeUtils;
import com.zero.xbzx.module.usercenter.presenter.ClientServiceActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.widget.MessageActionPopup;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.webrtc.RTCH264Util;

/**
 * The view delegate class comes from getViewDelegateClass and the binder from getDataBinder; the
 * base class exposes them as mViewDelegate and mBinder, and every listener below goes through
 * them.
 */
public class StudentChatActivity extends AppBaseActivity<StudentChatViewDelegate, StudentChatBinder> {

    /**
     * Static, so it is shared by every instance of this screen. handleIntent sets it, and
     * onResume, launchVideoListener, onImageClick and the solved-confirmation paths replace it.
     * Many methods dereference it without a null check, so they rely on handleIntent having found
     * a group.
     */
    public static AoGroup currentGroup;
    private final static String TAG = "StudentChatActivity";

    /**
     * Holds whichever dialog was built last: showRefundDialog and showQuickAskDialog both assign
     * it, and each one's buttons dismiss whatever the field points to when the click happens.
     */
    public Dialog refundDialog;

    /**
     * These views belong to the refund dialog. They are fields so the "联系客服" click listener can
     * rewrite and hide them after showRefundDialog returns.
     */
    private LinearLayout bottomBtnLayout;
    private TextView tipView;
    private TextView contentView;
    private View placeholderView;


    /**
     * Built in onCreate before handleIntent, because handleIntent calls setGroup and setChatMode
     * on it. Its getGroup is the target for taken, picked and edited images.
     */
    private StudentChatController chatHelper;

    /**
     * Created on the first case-2 action click, using a group built from that message. Later
     * case-2 clicks show the same instance without rebuilding it.
     */
    private CommentDialog evaluateDialog;

    /**
     * Request code for the media library picker; onActivityResult matches it and requires
     * RESULT_OK.
     */
    private static final int CHOOSE_LIB_REQUEST_CODE = 1001;

    /**
     * Request code for the camera; onActivityResult matches it without checking resultCode.
     */
    private static final int PHOTO_REQUEST_CODE = 1003;

    /**
     * Dismissed when a share completes and after the link is copied, but only when it is non-null.
     */
    private Dialog shareDialog;


    //分享的url
    private String shareUrl;

    //分享监听
    private ShareResultListener shareListener;

    //分享监听
    private class ShareResultListener implements IUiListener, PlatformActionListener {

        /**
         * The three methods with no Platform argument answer the QQ SDK's IUiListener, and the
         * three taking a Platform answer ShareSDK's PlatformActionListener. Both sets show the
         * same toasts, and a share dismisses shareDialog only when it completes.
         */
        public void onCancel() {
            UIToast.show("取消分享");
        }

        /**
         * A completed share closes the share dialog first, then confirms with a toast.
         */
        public void onComplete(Object o) {
            if (null != shareDialog) {
                shareDialog.dismiss();
            }
            UIToast.show("分享成功");
        }

        public void onError(UiError uiError) {
            UIToast.show("分享失败");
        }

        /**
         * ShareSDK passes the platform and an action code; both are ignored and only the cancel
         * toast is shown.
         */
        @Override
        public void onCancel(Platform platform, int i) {
            UIToast.show("取消分享");
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            UIToast.show("分享失败");
        }

        /**
         * Same as the QQ completion path: close shareDialog if it exists, then toast success.
         */
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (null != shareDialog) {
                shareDialog.dismiss();
            }
            UIToast.show("分享成功");
        }
    }

    /**
     * Wall-clock millisecond time of the last greeting sent from the tip chip. tipsClickListener
     * allows the next greeting only when more than 30000 ms have passed since it.
     */
    private long lastInviteTime = 0L;

    /**
     * 视频通话时长
     */
    public int callDurationLimit;

    {
        // Each share method creates shareListener on first use, checks that the target app is
        // installed (a toast otherwise), and shares shareUrl with the app name and a fixed
        // red-packet text. The WeChat paths go through ShareSDK platforms; the QQ and Qzone paths
        // build a Bundle for a Tencent instance.
        new ShareContract.Callback() {
            @Override
            public void shareToWechat() {
                if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isWeChatInstalled(AppContext.getInstance().getContext())) {
                    if (shareListener == null) {
                        shareListener = new ShareResultListener();
                    }
                    Platform.ShareParams shareParams = new Platform.ShareParams();
                    shareParams.setTitle(getString(R.string.app_name));
                    shareParams.setText("送你一个拼手气红包");
                    shareParams.setShareType(4);
                    shareParams.setUrl(shareUrl);
                    shareParams.setImageUrl(shareUrl);
                    // The app launcher icon drawable is converted to a bitmap and sent as the
                    // share thumbnail.
                    shareParams.setImageData(ImageCompressor.toBitmap(AppContext.getInstance().getContext().getResources().getDrawable(ConfigFacade.getLaunchIconRes())));
                    Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                    platform.setPlatformActionListener(shareListener);
                    platform.share(shareParams);
                } else {
                    UIToast.show("请安装微信客户端！");
                }
            }

            @Override
            public void shareToMoments() {
                super.shareToMoments();
                if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isWeChatInstalled(AppContext.getInstance().getContext())) {
                    if (shareListener == null) {
                        shareListener = new ShareResultListener();
                    }
                    // Same parameters as the WeChat friend share, except that the title is the
                    // red-packet text instead of the app name.
                    Platform.ShareParams shareParams = new Platform.ShareParams();
                    shareParams.setTitle("送你一个拼手气红包");
                    shareParams.setText("送你一个拼手气红包");
                    shareParams.setShareType(4);
                    shareParams.setUrl(shareUrl);
                    shareParams.setImageUrl(shareUrl);
                    shareParams.setImageData(ImageCompressor.toBitmap(AppContext.getInstance().getContext().getResources().getDrawable(ConfigFacade.getLaunchIconRes())));
                    shareParams.setShareType(4);
                    Platform platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    platform.setPlatformActionListener(shareListener);
                    platform.share(shareParams);
                } else {
                    UIToast.show("请安装微信客户端！");
                }
            }

            @Override
            public void shareToQzone() {
                super.shareToQzone();
                if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isQqInstalled(AppContext.getInstance().getContext())) {
                    if (shareListener == null) {
                        shareListener = new ShareResultListener();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title", getString(R.string.app_name));
                    bundle.putString("summary", "送你一个拼手气红包");
                    bundle.putString("targetUrl", shareUrl);
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(shareUrl);
                    bundle.putStringArrayList("imageUrl", arrayList);
                    // A Tencent instance is created on each share with the configured QQ app id.
                    // Its result comes back through onActivityResult, where
                    // Tencent.onActivityResultData routes it to shareListener.
                    Tencent mTencent = Tencent.createInstance(ConfigFacade.getQqAppId(), StudentChatActivity.this);
                    mTencent.shareToQzone(StudentChatActivity.this, bundle, shareListener);
                } else {
                    UIToast.show("请安装QQ客户端！");
                }
            }

            @Override
            public void copyLink() {
                // The link is copied and the dialog closed only when the clipboard service is
                // available; otherwise nothing happens and no toast is shown.
                ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                    ClipData mClipData = ClipData.newPlainText(null, shareUrl);
                    cm.setPrimaryClip(mClipData);
                    UIToast.show("已复制链接到剪切板");
                    if (shareDialog != null) {
                        shareDialog.dismiss();
                    }
                }
            }

            @Override
            public void shareToQq() {
                if (AppInstallChecker.getInstance(AppContext.getInstance().getContext()).isQqInstalled(AppContext.getInstance().getContext())) {
                    if (shareListener == null) {
                        shareListener = new ShareResultListener();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("req_type", 1);
                    bundle.putString("title", getString(R.string.app_name));
                    bundle.putString("summary", "送你一个拼手气红包");
                    bundle.putString("targetUrl", shareUrl);
                    bundle.putString("appName", getString(R.string.app_name));
                    bundle.putInt("cflag", 2);
                    Tencent mTencent = Tencent.createInstance(ConfigFacade.getQqAppId(), StudentChatActivity.this);
                    mTencent.shareToQQ(StudentChatActivity.this, bundle, shareListener);
                } else {
                    UIToast.show("请安装QQ客户端！");
                }
            }
        };
    }

    /**
     * Created on the first checkVideoSupport call and reused afterwards; onDestroy clears its
     * listener.
     */
    private RTCH264Util h264Util;


    @Override
    protected void bindEventListener() {
        // The only click bound here is the navigation icon, which finishes the screen.
        mViewDelegate.setOnClickListener(view -> {
            if (view.getId() == R.id.iv_navigate_icon) {
                finish();
            }
        }, R.id.iv_navigate_icon);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full-screen mode the chat view gets key events first, so its emoticon keyboard can
        // react. The default dispatch runs only when the chat view does not consume the event.
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean isConsume = mViewDelegate.chatView.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected Class<StudentChatViewDelegate> getViewDelegateClass() {
        return StudentChatViewDelegate.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result carries the saved path in "take_photo". The file is sent to the
        // controller's group, then a media-scanner broadcast is sent for it so it appears in the
        // device gallery.
        if (requestCode == PHOTO_REQUEST_CODE) {
            if (data != null && data.getStringExtra("take_photo") != null) {
                File file1 = new File(data.getStringExtra("take_photo"));
                if (file1.exists()) {
                    String img = file1.getAbsolutePath();
                    MediaSender.sendImage(img, chatHelper.getGroup(), false);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(file1.getAbsolutePath()));
                    intent.setData(uri);
                    sendBroadcast(intent);
                } else {
                    ToastUtils.show("图片不存在");
                }
            }
        } else if (requestCode == StudentChatActivity.CHOOSE_LIB_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    ArrayList<String> arrayList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (arrayList != null) {
                        MediaSender.sendImage(arrayList.get(0), chatHelper.getGroup(), false);
                    }
                }
            }
        } else {
            // Any other request code is treated as a possible QQ share result. The listener is
            // created here if no share has run yet, so the Tencent SDK always has a target.
            if (shareListener == null) {
                shareListener = new ShareResultListener();
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The controller must exist before handleIntent, which passes it the group and chat mode.
        chatHelper = new StudentChatController(this, mBinder, mViewDelegate, tipsClickListener);
        chatHelper.init();
        handleIntent(getIntent());

        // currentGroup is null when the intent had no "groupInfo", and then every status-based
        // step below is skipped.
        if (null != currentGroup) {
            // Removes any notification posted for this group id, since the chat is now open.
            UINotification.cancelByMessageId(currentGroup.getGroupId());
            // Groups whose method is "3" get their call-time limit computed as soon as the screen
            // opens.
            if (TextUtils.equals(currentGroup.getMethod(), "3")) {
                initCallDuration();
            }

            // A group still in 选定老师 two minutes (120000 ms of server time) after creation is
            // reloaded from the server, both group info and messages. For example, created at
            // 1000000 with server time 1130000 gives 130000 ms, which triggers the reload.
            if (currentGroup.getStatus() == StudentStatus.选定老师.getStatus() && UserSession.getServerTime() - currentGroup.getCreateTime() >= 2 * 60 * 1000) {
                mBinder.loadGroupInfo(currentGroup, chatHelper);
                mBinder.loadGroupMessages(currentGroup.getGroupId());
            }

            // Open conversations (沟通中 or 收到答案) check the local message table for gaps. Finished
            // groups, meaning status at least 已经解决 but not 抢答超时 or 撤销问题, may instead need a
            // history sync.
            if (currentGroup.getStatus() == StudentStatus.沟通中.getStatus() ||
                    currentGroup.getStatus() == StudentStatus.收到答案.getStatus()) {
                syncMessages();
            } else if (currentGroup.getStatus() >= StudentStatus.已经解决.getStatus() &&
                    currentGroup.getStatus() != StudentStatus.抢答超时.getStatus() &&
                    currentGroup.getStatus() != StudentStatus.撤销问题.getStatus()) {

                // Reads only the newest stored message of this group: descending CreateTime, limit
                // 1.
                AoMessage lastMessage = DatabaseManager.getInstance().getDaoSession().getAoMessageDao().queryBuilder()
                        .where(AoMessageDao.Properties.GroupId.eq(currentGroup.getGroupId()))
                        .orderDesc(AoMessageDao.Properties.CreateTime).limit(1).build().unique();
                // A sync is needed when the group was updated at least 10000 ms after its newest
                // local message. For example, updateTime 50000 and last message at 38000 differ by
                // 12000, so a sync runs. With no stored message, nothing is synced.
                if (lastMessage != null && currentGroup.getUpdateTime() - lastMessage.getCreateTime() >= 10 * 1000) {
                    //需要同步已结束的对话
                    long currentTime = UserSession.getServerTime();
                    long finishSyncTime = currentGroup.getFinishSyncTime();
                    // The sync waits until server time has passed the group's finishSyncTime.
                    if (currentTime > finishSyncTime) {
                        GlobalManager.getInstance().getMessageManager().syncHistory(currentGroup, 1001);
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the audio session, except while PreviewState reports an image preview, which
        // onImageClick turns on before opening ImagePreviewActivity.
        if (!PreviewState.isPreviewing()) {
            ChatSessionManager.getInstance().release();
        }
        // Clears the global current group id that handleIntent set.
        GlobalManager.getInstance().setCurrentGroupId(null);
        // Unregisters the three handlers that handleIntent registered.
        EventBus.getDefault().unregister(teacherAnswerListener);
        EventBus.getDefault().unregister(editPhotoListener);
        EventBus.getDefault().unregister(launchVideoListener);
        chatHelper.release();
        mBinder.release();
        mViewDelegate.unbind();
        if (null != mViewDelegate) {
            mViewDelegate.release();
        }
        // Detaches the capability listener so the util no longer calls back into this finished
        // activity.
        if (null != h264Util) {
            h264Util.setH264Listener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent runs the whole handleIntent again: it replaces currentGroup, re-initializes
        // the delegate and registers the EventBus handlers again.
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping audio playback may throw; the exception is only logged, so onPause still goes
        // on to leave the group and post the refresh event.
        try {
            if (!PreviewState.isPreviewing()) {
                ChatSessionManager.getInstance().stop();
            }
        } catch (Exception e) {
            LogUtils.log(TAG, "audio stop exception");
        }

        // Calls leaveGroup on the message manager with the current group id.
        if (null != currentGroup) {
            GlobalManager.getInstance().getMessageManager().leaveGroup(currentGroup.getGroupId());
        }
        // Posts the controller's group under "refresh_group_list_item" so group-list handlers
        // receive its latest state.
        EventBus.getDefault().post(new Event("refresh_group_list_item", chatHelper.getGroup()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On each resume, incoming messages are routed to this screen's delegate receiver.
        GlobalManager.getInstance().getMessageManager().setMessageReceiver(mViewDelegate.getMessageReceiver());
        // Method "3" groups are re-read from the group manager so a status change made elsewhere
        // is shown. currentGroup is kept if findGroup returns null. The UI is refreshed only
        // while the status is below StudentStatus.已经解决.
        if (currentGroup != null && TextUtils.equals(currentGroup.getMethod(), "3")) {
            AoGroup latestGroup = GlobalManager.getInstance().getGroupManager().findGroup(currentGroup.getGroupId());
            if (latestGroup != null) {
                currentGroup = latestGroup;
            }
            if (latestGroup != null && currentGroup.getStatus() < StudentStatus.已经解决.getStatus()) {
                mViewDelegate.updateGroup(currentGroup);
                mViewDelegate.refreshInputState(false);
            }
        }
    }


    @Override
    protected void onStop() {
        // Adds nothing to the base class behavior.
        super.onStop();
    }

    /**
     * 拨打客服电话
     */
    private void dialServicePhone() {
        // With the permission already granted, ACTION_CALL dials straight away. When the
        // permission is granted through the request, the callback uses ACTION_DIAL instead, which
        // opens the dialer with the number filled in.
        if (checkPermission("android.permission.CALL_PHONE")) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:010-12345678")));
        } else {
            requestPermission("拨打电话需要申请开通系统拨号权限，是否申请开通？", new String[]{"android.permission.CALL_PHONE"},
                    new PermissionCallback() {
                        @Override
                        public void onGetPermission() {
                            Uri data = Uri.parse("tel:010-12345678");
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(data);
                            startActivity(intent);
                        }

                        @Override
                        public void onPermissionDenied() {
                            ToastUtils.showWarning("拨打电话权限被禁止，请到设置中打开权限！");
                        }
                    });
        }
    }


    private void startVideoCall() {
        // Both values are in seconds, and at least 5 must remain. For example, a limit of 600 with
        // 597 already used leaves 3, so only the toast is shown.
        initCallDuration();

        if (callDurationLimit - currentGroup.getCallDuration() >= 5) {
            // While the floating call window is showing, this click only dismisses it and no new
            // call starts.
            if (CallFloatManager.getInstance().isShowing()) {
                CallFloatManager.getInstance().dismiss();
            } else {
                String groupId = currentGroup.getGroupId();
                // The caller's RoomUser uses the group id as room id and the logged-in user's
                // name, nickname and avatar from UserPrefs.
                RoomUser roomUser = new RoomUser();
                roomUser.setRoomId(groupId);
                roomUser.setUserId(UserPrefs.getUserName());
                roomUser.setNickname(UserPrefs.getNickname());
                roomUser.setAvatar(UserPrefs.getAvatar());
                GlobalManager.getInstance().getCallManager().startCall(roomUser);
            }

        } else {
            ToastUtils.show("本次视频连线时长已用完,有不懂的可以发送文字或图片和老师继续沟通");
        }
    }


    /**
     * Handles "launch_video" events. The AoGroup in the first parameter replaces currentGroup, the
     * same 5-second remaining rule is applied, and CallActivity is opened directly with the camera
     * off.
     */
    private EventHandler launchVideoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() != null && event.getParams().length > 0) {
                Object obj = event.getParams()[0];
                if (obj instanceof AoGroup) {

                    currentGroup = (AoGroup) obj;
                    initCallDuration();
                    if (callDurationLimit - currentGroup.getCallDuration() < 5) {
                        ToastUtils.show("本次视频连线时长已用完,您可以通过视频文件,图片等方式补充讲解");
                        return;
                    }
                    RoomUser roomUser = new RoomUser();
                    roomUser.setRoomId(currentGroup.getGroupId());
                    roomUser.setUserId(UserPrefs.getUserName());
                    roomUser.setNickname(UserPrefs.getNickname());
                    roomUser.setAvatar(UserPrefs.getAvatar());
                    Intent intent = new Intent(getApplicationContext(), CallActivity.class);
                    intent.putExtra("user_info", roomUser);
                    intent.putExtra("is_open_camera", false);
                    // The variable is reused for the other party: the group's receiver, with
                    // nickname and avatar read from UserCacheManager.
                    roomUser = new RoomUser();
                    roomUser.setRoomId(currentGroup.getGroupId());
                    roomUser.setUserId(currentGroup.getRecevier());
                    roomUser.setNickname(UserCacheManager.getInstance().getNickname(currentGroup.getRecevier()));
                    roomUser.setAvatar(UserCacheManager.getInstance().getAvatar(currentGroup.getRecevier()));
                    intent.putExtra("user_other_info", roomUser);
                    startActivity(intent);
                }
            }
        }

        @Override
        public String getTag() {
            return "launch_video";
        }
    };

    /**
     * Handles "teacher_answer_event". The AoGroup in the first parameter is bound to the header
     * and replaces the delegate's group, then status tips are shown or hidden.
     */
    private EventHandler teacherAnswerListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                AoGroup group = (AoGroup) event.getParams()[0];
                if (group != null) {
                    StudentChatActivity.this.mViewDelegate.groupHeader.bind(group);
                    StudentChatActivity.this.mViewDelegate.group = group;
                    // Statuses 2, 3 and 4 show the status tips; any other status hides them, for
                    // example 5 or 1.
                    if (group.getStatus() >= 2 && group.getStatus() < 5) {
                        StudentChatActivity.this.mViewDelegate.showStatusTips();
                    } else {
                        StudentChatActivity.this.mViewDelegate.chatView.showTips(false, null);
                    }
                    LogUtils.log(TAG, "handleEvent聊天页面收到分组变更事件111" + "==\n", LogUtils.formatJson(group.toJson()));
                }
            }
        }

        @Override
        public String getTag() {
            return "teacher_answer_event";
        }
    };

    /**
     * 聊天输入栏加号面板中功能按钮的点击
     */
    private AppsAdapter.OnFunctionItemClickListener appsClickListener = type -> {

        // Repeated taps in quick succession are dropped before any panel action runs.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // Panel item codes: 1 opens the media library, 2 the camera, 3 the "solved" flow, 6 the
        // extra panel, 8 refund, and 12 video. Other codes are ignored.
        switch (type) {
            case 1:
                // Only the library case resets the chat view, which collapses the panel after the
                // picker opens.
                MediaSender.openMediaLib(this, CHOOSE_LIB_REQUEST_CODE, new ArrayList<String>());
                mViewDelegate.chatView.reset();
                break;
            case 2:
                MediaSender.takePhoto(this, PHOTO_REQUEST_CODE);
                break;
            case 3:
                handleOnlineAction();
                break;
            case 6:
                mViewDelegate.showExtraPanel();
                break;
            case 8:
                applyRefund();
                break;
            case 12:
                checkVideoSupport();
                break;
        }
    };

    private ChatMessageListener messageClickListener = new ChatMessageListenerAdapter() {

        // Keeps the most recent popup so its button lambdas can dismiss it. Each long click
        // replaces it.
        private MessageActionPopup popup = null;

        @Override
        public void onImageClick(ImageView icon, final String url, boolean left) {
            // The preview shows every image URL the delegate holds. select_index is the clicked
            // URL's indexOf result, which is -1 if that URL is not in the list.
            List<String> imageUrls = mViewDelegate.getImageUrls();
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }
            // Marks the preview as open so onPause and onDestroy leave the audio session alone
            // while it covers this screen.
            PreviewState.setPreviewing(true);
            currentGroup = chatHelper.getGroup();
            Intent intent = new Intent(StudentChatActivity.this, ImagePreviewActivity.class);
            intent.putExtra("image_urls", new ArrayList<>(imageUrls));
            intent.putExtra("select_index", imageUrls.indexOf(url));
            // Editing in the preview is offered only while the status is at least 沟通中 and below
            // 已经解决.
            intent.putExtra("is_show_edit",
                    currentGroup.getStatus() >= StudentStatus.沟通中.getStatus() &&
                            currentGroup.getStatus() < StudentStatus.已经解决.getStatus());
            startActivity(intent);
            overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
        }

        @Override
        @SuppressLint("SwitchIntDef")
        public void onActionClick(AoMessage aoMessage, int position) {
            // Action codes from message tips: 2 comment dialog, 3 camera, 4 client service, 5
            // notice tip, 6 invite teacher, 7 VIP pay-success screen, 0 system tip, and 9 the
            // "solved" flow.
            switch (position) {
                case 2:
                    // The comment dialog needs only a minimal group made from the message's group
                    // id and receiver, with the message as its last message.
                    AoGroup group = new AoGroup();
                    group.setGroupId(aoMessage.getGroupId());
                    group.setRecevier(aoMessage.getRecevier());
                    group.setLastMessage(aoMessage);
                    if (evaluateDialog == null) {
                        evaluateDialog = new CommentDialog(StudentChatActivity.this, group, true);
                    }
                    evaluateDialog.show();

                    break;
                case 3:
                    MediaSender.tryGetCamera();
                    break;
                case 4:
                    StudentChatActivity.this.startActivity(new Intent(StudentChatActivity.this, ClientServiceActivity.class));
                    break;
                case 5:
                    MediaSender.handleNoticeTip();
                    break;
                case 6:
                    if (mBinder != null) {
                        // Uses the static currentGroup, whereas groupActionListener's invite uses
                        // the group it is given.
                        mBinder.inviteTeacher(currentGroup);
                    }
                    break;
                case 7:
                    // Opens an activity named explicitly by package and class instead of a class
                    // reference.
                    ComponentName componentName =
                            new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.vipuser.presenter.StudentVipPaySuccessActivity");
                    Intent intent3 = new Intent();
                    intent3.setComponent(componentName);
                    intent3.setAction("android.intent.action.VIEW");

                    startActivity(intent3);
                    break;
                case 0:
                    MediaSender.handleSystemTip();
                    break;
                case 9:
                    handleOnlineAction();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onMessageLongClick(AoMessage aoMessage, View v, int position, boolean isLeftSide) {
            if (aoMessage == null) {
                return;
            }
            // Adopting is offered only for left-side messages while the group is in 选定老师, 沟通中 or
            // 收到答案, and only when the message's issues value is not 1.
            boolean adoptImg = isLeftSide
                    && (mViewDelegate.group.getStatus() == StudentStatus.选定老师.getStatus()
                    || mViewDelegate.group.getStatus() == StudentStatus.沟通中.getStatus()
                    || mViewDelegate.group.getStatus() == StudentStatus.收到答案.getStatus())
                    && aoMessage.getIssues() != 1;
            boolean copyBtnVisible = aoMessage.getType() == ImContentType.Text;
            // A send state of 1 hides the adopt button. A send state of 2 relabels the second
            // button "删除", which deletes the message instead of resending it.
            boolean adoptBtnVisible = adoptImg && aoMessage.getSendState() != 1;
            boolean hasWithdraw = aoMessage.getSendState() == 2;
            popup = new MessageActionPopup(
                    StudentChatActivity.this,
                    v,
                    copyBtnVisible,
                    adoptBtnVisible,
                    hasWithdraw ? "删除" : null,
                    position,
                    () -> {
                        // Empty messages copy nothing, but the popup is still dismissed.
                        if (!TextUtils.isEmpty(aoMessage.getMessage())) {
                            ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (cm != null) {
                                ClipData mClipData = ClipData.newPlainText(null, aoMessage.getMessage());
                                cm.setPrimaryClip(mClipData);
                                UIToast.show("已复制到剪切板");
                            }
                        }
                        popup.dismiss();
                        return null;
                    },
                    () -> {
                        if (hasWithdraw) {
                            GlobalManager.getInstance().getMessageManager().deleteMessage(aoMessage);
                        } else {
                            MediaSender.resendMessage(aoMessage, false);
                        }
                        popup.dismiss();
                        return null;
                    });

        }

        @Override
        public void onResendClick(AoMessage aoMessage) {
            if (mViewDelegate == null) {
                return;
            }
            //已解决 或者已退款状态下 不能发送消息
            if (mViewDelegate.group.getStatus() >= StudentStatus.已经解决.getStatus() && mViewDelegate.group.getStatus() != StudentStatus.系统定价支付成功.getStatus()) {
                mViewDelegate.showTip("问题已结束，不能继续发送消息");
                return;
            }
            // Resending from the failed-send icon goes through the delegate, while the long-click
            // popup resends through MediaSender.
            mViewDelegate.resendMessage(aoMessage);
        }
    };

    /**
     * Group action codes: 1 camera, 2 media library for the given group id, 4 refresh the group, 5
     * invite a teacher; others are ignored.
     */
    private ChatActionListener groupActionListener = (action, group) -> {
        switch (action) {
            case 1:
                MediaSender.tryGetCamera();
                break;
            case 2:
                MediaSender.tryGetLib(group.getGroupId());
                break;
            case 4:
                if (mBinder != null) {
                    mBinder.refreshGroup(group);
                }
                break;
            case 5:
                if (mBinder != null) {
                    mBinder.inviteTeacher(group);
                }
                break;
            default:
                break;
        }
    };

    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener = s -> {
        // Tip chips are throttled to one accepted click per 3000 ms, so one chip cannot send
        // duplicate messages.
        if (ClickUtils.isFastClickIn(3000L)) { // 不可连续点击
            return;
        }

        // Chips are matched by their exact label text. Labels not matched below are sent as text
        // through buildQuickMessage.
        if ("视频连线".equals(s)) {
            checkVideoSupport();
        } else if ("快捷回复".equals(s)) {
            //快捷回复
            ArrayList<String> lists = new ArrayList<>();
            lists.clear();
            // One of four string arrays is chosen: whether picFlag is null selects the plain or
            // "_online" set, and method "4" selects the correction variant.
            if ((mViewDelegate.group.getPicFlag() == null)) {
                if (TextUtils.equals(mViewDelegate.group.getMethod(), "4")) {
                    lists.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.correct_quickly_ask)));
                } else {
                    lists.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.quickly_ask)));
                }
            } else {
                if (TextUtils.equals(mViewDelegate.group.getMethod(), "4")) {
                    lists.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.correct_quickly_ask_online)));
                } else {
                    lists.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.quickly_ask_online)));
                }
            }
            showQuickAskDialog(StudentChatActivity.this, lists);

        } else if ("学会了!".equals(s) || "采纳批改".equals(s)) {
            // The same decision as handleOnlineAction. When the no-remind flag is "1", the group
            // is confirmed as solved straight away; otherwise showCancelDialog asks first.
            if (CardPurchaseState.getNoRemindFlag().equals("1")) {
                if (null != mViewDelegate.group) {
                    currentGroup = mViewDelegate.group;
                }

                mBinder.confirmSolved(StudentChatActivity.this, currentGroup);
                EventTracker.logEvent("soledevent");
            } else {
                showCancelDialog();
            }
        } else if ("申请退款".equals(s)) {
            applyRefund();
        } else if ("向老师打个招呼吧！".equals(s)) {
            // Greetings use wall-clock time with a 30000 ms gap. For example, a greeting at 100000
            // followed by a click at 125000 gives 25000, so a tip is shown; a click at 131000
            // would send.
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastInviteTime > 30000L) {
                lastInviteTime = currentTime;
                MediaSender.sendText(buildQuickMessage(s), mViewDelegate.group, false);
                // Sending posts "send_message" on the EventBus after the text is handed to
                // MediaSender.
                EventBus.getDefault().post(new Event("send_message"));
            } else {
                mViewDelegate.showTip("请30秒后再打招呼");
            }
        } else {
            MediaSender.sendText(buildQuickMessage(s), mViewDelegate.group, false);
            EventBus.getDefault().post(new Event("send_message"));
        }
    };

    /**
     * Handles "edit_photo". The first parameter is an edited image path, which is sent to the
     * controller's group; empty paths are ignored.
     */
    private EventHandler editPhotoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            Object[] args = event.getParams();
            if (args != null && args.length > 0) {
                String path = (String) args[0];
                if (!TextUtils.isEmpty(path)) {
                    MediaSender.sendImage(path, chatHelper.getGroup(), false);
                }
            }
        }

        @Override
        public String getTag() {
            return "edit_photo";
        }
    };

    private void initCallDuration() {
        // Runs only while no limit is set. The lookup key is the first three characters of
        // subjectvalue followed by the method. For example, subject "12345" and method "3" give
        // "1233"; a matching entry with minute 10 gives a limit of 600 seconds.
        if (callDurationLimit <= 0) {
            List<MethodInfo.MethodInfosBean> list = JsonCacheUtils.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
            // With a subject shorter than three characters, the method returns before the key is
            // built, leaving the limit at 0.
            if (currentGroup.getSubjectvalue().length() < 3) {
                return;
            }
            String currentSubject = currentGroup.getSubjectvalue().substring(0, 3);
            currentSubject += currentGroup.getMethod();
            if (list.size() != 0) {
                // Every entry is checked and the last matching id wins. With no match the limit
                // stays 0, and 0 times 60 is still 0, so the next call searches again.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(currentSubject)) {
                        callDurationLimit = list.get(i).getMinute();
                    }
                }
            }
            callDurationLimit = callDurationLimit * 60;
        }
    }

    /**
     * Confirms the group as solved right away when the no-remind flag is "1"; otherwise asks
     * through showCancelDialog. The delegate's group is preferred over currentGroup when present.
     */
    private void handleOnlineAction() {
        if ("1".equals(CardPurchaseState.getNoRemindFlag())) {
            if (null != mViewDelegate.group) {
                currentGroup = mViewDelegate.group;
            }
            mBinder.confirmSolved(StudentChatActivity.this, currentGroup);
            EventTracker.logEvent("soledevent");
        } else {
            showCancelDialog();
        }
    }

    /**
     * 初始公共提示框
     */
    @SuppressLint("ResourceAsColor")
    private void showCancelDialog() {
        // The end-of-question confirmation. "继续追问" only closes it, "确认结束" confirms solved for the
        // delegate's group (or currentGroup) and logs "soledevent", and the checkbox controls the
        // no-remind flag.
        final Dialog commonDialog = new Dialog(this, R.style.common_dialog);
        View commonDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_askquestions, null, false);
        LinearLayout showAgainLayout = commonDialogView.findViewById(R.id.ll_show_again);
        final CheckBox checkBox = commonDialogView.findViewById(R.id.refund_no_remind_checkbox);
        TextView originTv = commonDialogView.findViewById(R.id.tv_title_refund);
        TextView continueAsk = commonDialogView.findViewById(R.id.tv_continue_ask);
        TextView cancelBtn = commonDialogView.findViewById(R.id.tv_cancel);
        TextView tipTextView = commonDialogView.findViewById(R.id.tv_tip);

        originTv.setTextColor(getResources().getColor(R.color.tv_color_88));
        // Method "4" groups are labeled "采纳批改"; others are labeled "我学会了".
        if (TextUtils.equals(currentGroup.getMethod(), "4")) {
            tipTextView.setText("采纳批改");

        } else {
            tipTextView.setText("我学会了");
        }
        tipTextView.getPaint().setFakeBoldText(true);
        showAgainLayout.setVisibility(View.VISIBLE);
        String tipStr = getString(R.string.cance_content);
        // The "确认结束" keyword inside the explanation string is highlighted in black.
        TextStyleUtils.highlightKeyword(originTv, tipStr, Color.BLACK, "确认结束");
        continueAsk.setText("继续追问");
        cancelBtn.setText("确认结束");

        commonDialogView.findViewById(R.id.tv_continue_ask).setOnClickListener(v -> commonDialog.dismiss());
        commonDialogView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (null != mViewDelegate.group) {
                currentGroup = mViewDelegate.group;
            }
            mBinder.confirmSolved(StudentChatActivity.this, currentGroup);
            EventTracker.logEvent("soledevent");
            commonDialog.dismiss();
        });

        // The flag is written on each checkbox click, before the user confirms or cancels. Once it
        // is "1", the next solved request skips this dialog.
        commonDialogView.findViewById(R.id.refund_no_remind_checkbox).setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                CardPurchaseState.setNoRemindFlag("1");
            } else {
                CardPurchaseState.setNoRemindFlag("0");
            }
        });

        commonDialog.setContentView(commonDialogView);
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);

        commonDialog.show();

    }

    /**
     * 初始化退款提示框，含联系客服功能
     */
    private void showRefundDialog() {
        // Two stages share one dialog. It first explains the refund, with "坚持退款" opening
        // AskRefundActivity. The "联系客服" button switches it in place to a contact stage showing
        // phone and QQ options and hiding the bottom buttons.
        refundDialog = new Dialog(this, R.style.common_dialog);
        View refundView = LayoutInflater.from(this).inflate(R.layout.dialog_apply_refund, null, false);
        bottomBtnLayout = refundView.findViewById(R.id.bottomBtnLayout);
        tipView = refundView.findViewById(R.id.tv_tip);
        contentView = refundView.findViewById(R.id.tv_content_refund);
        TextView continueAskView = refundView.findViewById(R.id.tv_continue_ask);
        TextView titleTv = refundView.findViewById(R.id.tv_title_refund);
        titleTv.setVisibility(View.GONE);
        final TextView cancleBtn = refundView.findViewById(R.id.tv_cancel);
        refundView.findViewById(R.id.tv_refund_view_placeholder);
        placeholderView = refundView.findViewById(R.id.view_Placeholder);
        // Padding values are raw pixels, not dp.
        contentView.setPadding(28, 48, 28, 28);
        contentView.setVisibility(View.VISIBLE);
        cancleBtn.setText("联系客服");


        if ("4".equals(currentGroup.getMethod())) {
            tipView.setText("确定要申请退款吗？");
            contentView.setText("老师正在努力批改中,请耐心等待以下~ ");
        } else {
            tipView.setText("申请退款");
            // For groups that are not method "4", payWay 7 shows a notice that used card counts
            // are not returned instead of the waiting message.
            if (currentGroup.getPayWay() == 7) {
                contentView.setText("免费提问次卡使用后次数不退换噢～ ");
            } else {
                contentView.setText("老师正在努力解题中，请耐心等待一下~");
            }
        }
        continueAskView.setText("坚持退款");
        final LinearLayout qqLayout = refundView.findViewById(R.id.qqLayout);
        LinearLayout contactPhoneLayout = refundView.findViewById(R.id.contact_phone_LinearLayout);
        LinearLayout contactQqLayout = refundView.findViewById(R.id.contact_qq_LinearLayout);

        // Video flag and status are read once when the dialog is built, so the click listener sees
        // these values, not later updates.
        int cell = currentGroup.getVedioFlag();
        int status = currentGroup.getStatus();
        contactPhoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone option goes through dialServicePhone, which may show a permission
                // request, then closes the refund dialog.
                dialServicePhone();
                refundDialog.dismiss();
            }
        });


        contactQqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ chat URI opens only when the QQ package is found; the binder then reports
                // the contact for this group. The dialog closes in either case.
                if (isQqInstalled(StudentChatActivity.this)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000000&version=1"));
                    startActivity(intent);
                    mBinder.reportQqContact(currentGroup.getGroupId());
                } else {
                    ToastUtils.showHint("请检查设备是否有QQ");
                }

                refundDialog.dismiss();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqLayout.setVisibility(View.VISIBLE);
                tipView.setText("联系客服");
                if ("4".equals(currentGroup.getMethod())) {
                    contentView.setText("联系工作人员,反馈批改过程中遇到的问题");

                } else {
                    contentView.setText("联系工作人员,反馈解答过程中遇到的问题");

                }
                if (cell == 1 || status == 4) {
                    placeholderView.setVisibility(View.GONE);
                } else {
                    placeholderView.setVisibility(View.GONE);
                }

                // The field is used, not the local views, because the bottom button row was stored
                // when the dialog was built.
                StudentChatActivity.this.bottomBtnLayout.setVisibility(View.GONE);

            }
        });

        continueAskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is passed under "groupInfo", the same key handleIntent reads.
                Intent intent = new Intent(StudentChatActivity.this, AskRefundActivity.class);
                intent.putExtra("groupInfo", currentGroup);
                startActivity(intent);
                refundDialog.dismiss();
            }
        });

        refundDialog.setContentView(refundView);
        refundDialog.setCancelable(true);
        refundDialog.setCanceledOnTouchOutside(true);
        refundDialog.show();
    }


    /**
     * 视频呼叫
     */
    private void startCallActivity() {
        // Returns to a call that is already running, using the self and other users held by
        // RtcSession. Starting from the application context needs FLAG_ACTIVITY_NEW_TASK, and the
        // floating call window is dismissed once the full screen opens.
        Intent intent = new Intent(AppContext.getInstance().getContext(), CallActivity.class);
        RoomUser myInfo = RtcSession.getInstance().getSelfUser();
        RoomUser otherInfo = RtcSession.getInstance().getOtherUser();
        intent.putExtra("user_info", myInfo);
        intent.putExtra("user_other_info", otherInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
        CallFloatManager.getInstance().dismiss();
    }

    /**
     * Shows the refund dialog only when the delegate has a group, then resets the input panel and
     * refreshes the input state with true.
     */
    public void applyRefund() {
        if (mViewDelegate.group != null) {
            showRefundDialog();
            mViewDelegate.chatView.reset();
            mViewDelegate.refreshInputState(true);
        } else {
            UIToast.show("获取问题详情失败！");
        }
    }

    @Override
    public StudentChatBinder getDataBinder() {
        // Returns a new binder on each call.
        return new StudentChatBinder();
    }

    /**
     * Asks the binder to refresh currentGroup, but only while both binder and delegate exist.
     */
    public void refreshGroupState() {
        if (mBinder != null && mViewDelegate != null) {
            mBinder.refreshGroup(currentGroup);
        }
    }


    /**
     * connectGroup and disconnectGroup pass the current group id to the binder, so currentGroup
     * must be non-null.
     */
    public void connectGroup() {
        mBinder.connectGroup(currentGroup.getGroupId());
    }

    public void disconnectGroup() {
        mBinder.disconnectGroup(currentGroup.getGroupId());
    }

    public void checkVideoSupport() {
        // The util and its listener are created once. Each call runs isSupportH264 again with the
        // message to show when the device lacks H.264 support.
        if (h264Util == null) {
            h264Util = new RTCH264Util();
            RTCH264Util.IsSupportH264Listener listener = new RTCH264Util.IsSupportH264Listener() {

                @Override
                public void onDismiss() {

                }

                @Override
                public void onSupport() {
                    // The variable holds RtcSession's self user. A null value means no call is
                    // active, so a new call starts after camera and record-audio permissions are
                    // checked or requested.
                    RoomUser otherInfo = RtcSession.getInstance().getSelfUser();
                    if (otherInfo == null) {
                        if (checkPermission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                            startVideoCall();
                        } else {
                            requestPermission("视频连线需要相机和录音权限，是否允许?", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                                @Override
                                public void onGetPermission() {
                                    startVideoCall();
                                }

                                @Override
                                public void onPermissionDenied() {
                                    UIToast.show("没有相关权限，视频无法连接！");
                                }
                            });
                        }
                    } else {
                        // During an active call, a click for the same room reopens the call
                        // screen; a click for another group only shows a toast.
                        if (TextUtils.equals(otherInfo.getRoomId(), currentGroup.getGroupId())) {
                            startCallActivity();
                        } else {
                            ToastUtils.show("正在视频连线，不能再次发起");
                        }
                    }
                }

                @Override
                public void onNoSupport() {

                }
            };

            h264Util.setH264Listener(listener);
        }
        h264Util.isSupportH264("当前手机暂不支持视频连线功能，建议更换其他手机保证该功能的正常使用");
    }


    private String buildQuickMessage(String tip) {
        // Maps a chip label to the message actually sent. The greeting text depends on whether the
        // method is "4", and labels not listed return an empty string.
        String content = "";
        if ("打招呼".equals(tip) || "向老师打个招呼吧！".equals(tip)) {
            if ("4".equals(currentGroup.getMethod())) {
                content = "老师您好，请帮我批改一下作业，谢谢～";
            } else {
                content = "老师您好，请帮我解答一下这个题目，谢谢～";

            }
        } else if ("图片不清晰".equals(tip)) {
            content = "图片不清晰，请您重新拍一下";
        } else if ("视频讲解".equals(tip)) {
            content = "老师，图片我看不懂，麻烦您视频讲解一下";
        } else if ("知识点讲解".equals(tip)) {
            content = "老师请帮我讲解下题目涉及的知识点~";
        } else if ("解题思路讲解".equals(tip)) {
            content = "老师请帮我讲解下解题思路~";
        } else if ("批改看不懂".equals(tip)) {
            content = "批改看不懂，请老师帮我重新批改一下！";
        } else if ("学会了!".equals(tip)) {
            content = "老师，麻烦您帮我讲一下这道题目的解题思路，好吗？";
        } else if ("答案看不懂".equals(tip)) {
            content = "答案看不懂，请老师帮我讲解一下！";
        }

        return content;
    }

    /**
     * Adds every id strictly between the two bounds. For example, 3 and 7 add 4, 5 and 6, while
     * adjacent or reversed bounds add nothing.
     */
    private void addMissingSeqIds(List<Integer> ids, int startId, int endId) {
        for (int i = startId + 1; i < endId; i++) {
            ids.add(i);
        }
    }

    private void handleIntent(Intent intent) {
        // Reads the group from the intent. A local copy with a higher status replaces it, and
        // currentGroup stays null when the intent has none.
        AoGroup group = (AoGroup) intent.getSerializableExtra("groupInfo");
        currentGroup = group;
        if (group != null) {
            group.getMeetagain();
            AoGroup latestGroup = GlobalManager.getInstance().getGroupManager().findGroup(currentGroup.getGroupId());
            // 本地记录的状态更新时以本地为准
            if (latestGroup != null && latestGroup.getStatus() > currentGroup.getStatus()) {
                currentGroup = latestGroup;
            }
        }
        // Chat mode defaults to true when the intent does not say otherwise.
        boolean isChat = intent.getBooleanExtra("key_is_chat", true);
        intent.getBooleanExtra("showRedPackage", false);
        chatHelper.setGroup(currentGroup);
        if (currentGroup != null) {
            GlobalManager.getInstance().setCurrentGroupId(currentGroup.getGroupId());
        }
        // teacherAnswerListener is registered before the delegate is initialized, and the other
        // two handlers after. All three are unregistered only in onDestroy.
        EventBus.getDefault().register(teacherAnswerListener);
        mViewDelegate.init(this, currentGroup, appsClickListener, messageClickListener, groupActionListener, tipsClickListener);
        chatHelper.setChatMode(isChat);
        // Dereferences currentGroup, so this step requires the intent to have carried a group.
        UINotification.cancel(16, currentGroup.getGroupId());
        EventBus.getDefault().register(editPhotoListener);
        EventBus.getDefault().register(launchVideoListener);
    }


    @SuppressLint("CheckResult")
    private void syncMessages() {
        // The whole check runs on the io scheduler, including the binder calls it makes. Both
        // subscriber callbacks are empty, so errors are dropped silently.
        Observable.create(emitter -> {
            List<AoMessage> aoMessages = DatabaseManager.getInstance().getDaoSession().getAoMessageDao().queryBuilder()
                    .where(AoMessageDao.Properties.GroupId.eq(currentGroup.getId()))
                    .orderAsc(AoMessageDao.Properties.CreateTime).list();
            if (null != aoMessages && aoMessages.size() > 0) {
                AoMessage message = aoMessages.get(aoMessages.size() - 1);
                long currentTime = UserSession.getServerTime();
                // Despite the name, this is milliseconds between server time and the newest local
                // message.
                long lastSeqId = currentTime - message.getCreateTime();
                long syncTime = currentTime - currentGroup.getRefreshTime();
                long resultSyncTime = TimeUtils.getCurrentTime() - currentGroup.getCreateTime();
                // && binds before ||. A full reload runs when both elapsed times are positive,
                // when the newest message is a RefundManager type, or when more than 86400000 ms
                // (24 hours, by TimeUtils time) have passed since the group was created.
                if (lastSeqId > 0 && syncTime > 0 || message.getType() == ImContentType.RefundManager || resultSyncTime > 86400000L) {
                    mBinder.loadGroupInfo(currentGroup, chatHelper);
                    mBinder.loadGroupMessages(currentGroup.getGroupId());
                    return;
                }
            }

            List<Integer> missSeqIds = new ArrayList<>();
            if (null != aoMessages && !aoMessages.isEmpty()) {
                int curSeqId = 0;
                int tempSeqId = 0;
                // Only image, text, video and voice messages take part in the gap scan; other
                // types neither move curSeqId nor add ids.
                for (AoMessage message : aoMessages) {
                    boolean isMissMessage = message.getType() == ImContentType.Image || message.getType() == ImContentType.Text ||
                            message.getType() == ImContentType.Video || message.getType() == ImContentType.Voice;
                    if (isMissMessage) {
                        tempSeqId = curSeqId + 1;
                        // curSeqId starts at 0, so a first message with seq 3 adds 1 and 2. Stored
                        // seqs 1, 2, 5 add 3 and 4 after the message with seq 2.
                        if (tempSeqId < message.getSeqId()) {
                            addMissingSeqIds(missSeqIds, curSeqId, message.getSeqId());
                        }
                        curSeqId = message.getSeqId();
                    }
                }
            }
            if (!missSeqIds.isEmpty()) {
                // Missing ids are requested from the server in one call, and only when a gap was
                // found.
                mBinder.fetchMissingMessages(currentGroup.getGroupId(), missSeqIds.toArray(new Integer[0]));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                },
                throwable -> {
                }
        );
    }

    /**
     * Looks for QQ by scanning every installed package name, separately from the AppInstallChecker
     * used by the share callbacks.
     */
    public boolean isQqInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
        if (installedPackages != null) {
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo info = installedPackages.get(i);
                if (info.packageName.equals("com.tencent.mobileqq"))
                    return true;
            }
        }
        return false;
    }

    /**
     * 快捷回复弹窗
     */
    public void showQuickAskDialog(Context context, ArrayList lists) {
        // Reuses refundDialog for a full-width quick-reply sheet at the bottom of the screen.
        // Tapping an item sends it as text, posts "send_message" and closes the sheet; Cancel only
        // closes it.
        refundDialog = new Dialog(context, R.style.sendMessageDialog);
        View stockView = LayoutInflater.from(context).inflate(R.layout.dialog_stock_revert, null, false);
        RecyclerView dialogRecyler = stockView.findViewById(R.id.dialog_recyler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(StudentChatActivity.this, LinearLayoutManager.VERTICAL, false);
        Button Cance = stockView.findViewById(R.id.dialog_cancel);
        Cance.setOnClickListener((v) -> {
            refundDialog.dismiss();
        });
        dialogRecyler.setLayoutManager(linearLayoutManager);
        Window dialogWindow = refundDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        refundDialog.setContentView(stockView);
        refundDialog.setCancelable(true);
        refundDialog.setCanceledOnTouchOutside(true);
        DialogRapidAdapter dialogRapidAdapter = new DialogRapidAdapter(StudentChatActivity.this, lists);
        dialogRecyler.setAdapter(dialogRapidAdapter);
        refundDialog.show();
        dialogRapidAdapter.setOnItemClickListener(data -> {
            if (null != data) {
                MediaSender.sendText(data, mViewDelegate.group, false);
                EventBus.getDefault().post(new Event("send_message"));
            }
            refundDialog.dismiss();
        });
    }

    /**
     * 判断点击位置是否在聊天输入区域之外
     */
    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent ev) {
        // Compares the touch point with the chat input layout's position in the window. The
        // comparisons are strict, so a touch exactly on an edge counts as outside. For example, a
        // layout at top 1500 with height 200 keeps the keyboard for y 1600 and hides it for y
        // 1700.
        int[] location = {0, 0};
        mViewDelegate.chatView.getChatViewLayout().getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int bottom = top + mViewDelegate.chatView.getChatViewLayout().getHeight();
        int right = left + mViewDelegate.chatView.getChatViewLayout().getWidth();
        boolean isInEt = ev.getX() > left && ev.getX() < right
                && ev.getY() > top && ev.getY() < bottom;
        return !isInEt;
    }
}
