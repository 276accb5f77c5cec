/*
 * Runs the teacher's side of a question chat: it loads the question group from the launching
 * intent, shows its title, icon and card count, and sends the teacher's text, photos, videos,
 * corrections and answers through MediaSender and the data binder. onCreate must build the
 * TeacherChatHelper before handleIntent, because handleIntent hands the group and chat mode to it;
 * messageDao is set right after, and requestMissingMessages needs it. The field currentGroup is
 * shared by nearly every method and is replaced by handleIntent, onResume, loadImage and
 * launchVideoListener. Taps from the app panel, the tips bar, message menus and group actions all
 * go through listener fields handed to the view delegate in initView. The app's EventBus handlers
 * and the greenrobot subscription are registered in onCreate and removed in onDestroy.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.RoomUser;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.api.user.model.enums.GradeValue;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.LogUtils;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.stats.EventTracker;
import com.zero.xbzx.common.utils.CacheDirUtil;
import com.zero.xbzx.common.utils.DateUtils;
import com.zero.xbzx.common.utils.FileSizeUtils;
import com.zero.xbzx.common.utils.FileHelper2;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.SpCache;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.greendao.gen.AoMessageDao;
import com.zero.xbzx.format.FileTypeRegistry;
import com.zero.xbzx.format.ImageDownloadHelper;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.profile.data.SubjectSelectionState;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.answer.view.adapter.DialogRapidAdapter;
import com.zero.xbzx.module.chat.callback.GroupStatusListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.im.page.binder.TeacherChatDataBinder;
import com.zero.xbzx.module.im.page.helper.ChatSessionManager;
import com.zero.xbzx.module.im.page.helper.MediaSender;
import com.zero.xbzx.module.im.page.view.TeacherChatViewDelegate;
import com.zero.xbzx.module.im.record.RecordChecker;
import com.zero.xbzx.module.login.model.MethodInfo;
import com.zero.xbzx.module.rtc.CallActivity;
import com.zero.xbzx.module.rtc.RtcSignalClient;
import com.zero.xbzx.module.rtc.VideoZoomWindow;
import com.zero.xbzx.module.single.WorkRemarkActivity;
import com.zero.xbzx.module.user.cache.UserCacheManager;
import com.zero.xbzx.module.usercenter.presenter.ClientServiceActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.widget.MessageMenuDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.alnerix.imaging.IMGEditActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.webrtc.RTCH264Util;

/**
 * 讲师聊天页面
 */
public class TeacherChatActivity extends AppBaseActivity<TeacherChatViewDelegate, TeacherChatDataBinder> {

    /**
     * Log tag used by the audio-pause error log in onPause, the group dump in onResume and the
     * status log in answerEventListener.
     */
    private final static String TAG = "TeacherChatView";

    /**
     * First three characters of the group's subject value, set in onCreate; it is passed to the
     * video recorder and used to look up the subject name for the title.
     */
    private String subjectCode;

    /**
     * Set in onCreate after handleIntent; requestMissingMessages queries it on an IO thread, and
     * addRobotMessage writes to it.
     */
    public AoMessageDao   messageDao;
    /**
     * Group shown on this page. handleIntent sets it, and onResume (method "3" only), loadImage
     * and launchVideoListener replace it; most methods dereference it without a null check.
     */
    private AoGroup       currentGroup;
    /**
     * A new dialog is built on each showRapidReplyDialog call; this class only ever resets
     * rapidDialogShowing to false, after an item is chosen.
     */
    public  Dialog        rapidDialog;
    public  boolean       rapidDialogShowing;
    public long           lastRefreshTime;
    /**
     * Only decides which toast the "询问学生是否学会了" tip shows while the ask throttle is active; it does
     * not change whether the ask is sent.
     */
    public boolean reminderPending     = false;
    /**
     * Minimum gap between two "ask if learned" messages, measured against
     * mViewDelegate.lastAskTime; the tip handler sets it back to 20,000 after each send.
     */
    public int     reminderIntervalMs  = 20 * 1000; // 20秒


    /**
     * Output path of the image being circle-corrected, set in the download callback before
     * IMGEditActivity starts; onActivityResult sends the file at this path when request 3850
     * returns RESULT_OK.
     */
    private String                               pendingImagePath;
    /**
     * Created lazily and shared by checkH264BeforeGrab and checkVideoCallSupport, which each
     * install their own listener before every check; onDestroy clears the listener.
     */
    private RTCH264Util h264Util;
    /**
     * Cached method list read again from SpCache each time showQuestionRules runs.
     */
    private List<MethodInfo.MethodInfosBean>     sundryMethods;
    /**
     * Call time allowed for this group, in seconds. Zero or less means not loaded yet, and
     * loadCallSecondsLimit only computes it in that state.
     */
    public  int                                  callSecondsLimit;
    /**
     * Built in onCreate with tipsClickListener. That field is already set, because instance field
     * initializers run during construction, before onCreate.
     */
    private TeacherChatHelper                    chatHelper;
    /**
     * Held in a field so that the copy and recall/delete lambdas built with it can dismiss the
     * menu.
     */
    private MessageMenuDialog                    messageActionMenu;
    /**
     * Created once on first use and reused: answerListener for the grab check, videoCallListener
     * for the video-call check.
     */
    private RTCH264Util.IsSupportH264Listener    answerListener;
    private RTCH264Util.IsSupportH264Listener    videoCallListener;

    // 浮动按钮相关
    private int     mScrollY           = 0;
    private boolean toolbar_isShowing  = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before handleIntent, which calls chatHelper.setGroup and setChatMode; moving
        // handleIntent up would hit a null chatHelper.
        chatHelper = new TeacherChatHelper(mBinder, mViewDelegate, tipsClickListener);
        chatHelper.start();
        handleIntent(getIntent());
        // Fetched after handleIntent, and before requestMissingMessages at the end of onCreate,
        // whose background query depends on it.
        messageDao = DatabaseManager.getInstance().getDaoSession().getAoMessageDao();
        // Three handlers go on the app's own EventBus; the same three are unregistered in
        // onDestroy.
        EventBus.getDefault().register(answerEventListener);
        EventBus.getDefault().register(editPhotoListener);
        EventBus.getDefault().register(launchVideoListener);
        // The greenrobot registration is guarded because registering an already registered
        // subscriber throws; it delivers strings to getMessage.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        if (currentGroup != null) {
            // Removes any notification tied to this group id, since the teacher is now looking at
            // it.
            UINotification.cancelByMessageId(currentGroup.getGroupId());
            // Method "3" groups use video calls, so the call time limit is loaded up front.
            if (TextUtils.equals(currentGroup.getMethod(), "3")) {
                loadCallSecondsLimit();
            }
            // For example, a subject value of "10203" gives subject code "102", which GradeValue
            // turns into the subject name.
            subjectCode = currentGroup.getSubjectvalue().substring(0, 3);
            String subject = GradeValue.getGradeName(subjectCode);
            // Pay ways 7 and 99 get the subject name followed by 公益; every other pay way gets the
            // subject followed by the grade name of the group's education.
            if (currentGroup.getPayWay() == 7 || currentGroup.getPayWay() == 99) {
                mViewDelegate.titleView.setText(subject + "公益");
            } else {
                String grade = Grade.getGradeName(currentGroup.getEducation());
                mViewDelegate.titleView.setText(subject + grade);
            }
            if (currentGroup != null && currentGroup.getMethod() != null) {
                // Methods "1" and "0" show the kuai icon; any other non-null method, such as "2",
                // "3" or "4", shows the jing icon.
                if ("1".equals(currentGroup.getMethod())) {
                    mViewDelegate.methodIcon.setImageResource(R.mipmap.icon_question_kuai);
                } else if ("0".equals(currentGroup.getMethod())) {
                    mViewDelegate.methodIcon.setImageResource(R.mipmap.icon_question_kuai);
                } else {
                    mViewDelegate.methodIcon.setImageResource(R.mipmap.icon_question_jing);
                }
            }
            // The card count only matters while the question is unresolved (status below 已经解决). A
            // negative cached count means it is unknown and is fetched from the server by group
            // id.
            if (currentGroup != null && currentGroup.getStatus() < TeacherStatus.已经解决.getStatus()) {
                int teacherCard = SubjectSelectionState.getCardCount(currentGroup.getUsername());
                if (teacherCard < 0) {
                    mBinder.fetchCardCount(currentGroup.getGroupId());
                } else {
                    mViewDelegate.setCardCount(teacherCard);
                }
            }
        }
        // For example, createTime 1,000,000 and server time 1,125,000 give 125,000 ms elapsed,
        // which reaches the 120,000 limit, so the group is closed and then refreshed from the
        // server.
        if (currentGroup.getStatus() == TeacherStatus.开始答题.getStatus()) {
            long now = UserSession.getServerTime();
            // 开始答题已超过120秒
            if (now - currentGroup.getCreateTime() >= 120 * 1000) {
                mBinder.closeGroup(currentGroup, chatHelper);
                mBinder.refreshGroup(currentGroup.getGroupId());
            }
        } else if (currentGroup != null && (currentGroup.getStatus() == TeacherStatus.沟通中.getStatus() || currentGroup.getStatus() == TeacherStatus.提交答案.getStatus())) {
            // For groups still in 沟通中 or 提交答案, the local history is checked for sequence gaps, or
            // the group is closed if it has expired.
            requestMissingMessages();
        }
    }

    /**
     * The back icon finishes the page; the right icon opens the student's profile by the group's
     * username.
     */
    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(v -> {
            if (v.getId() == R.id.iv_navigate_icon) {
                finish();
            } else if (v.getId() == R.id.iv_right) {
                mBinder.openStudentProfile(currentGroup.getUsername());
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.iv_right});
    }

    @Override
    protected Class<TeacherChatViewDelegate> getViewDelegateClass() {
        return TeacherChatViewDelegate.class;
    }

    @Override
    public TeacherChatDataBinder getDataBinder() {
        return new TeacherChatDataBinder();
    }

    /**
     * Returns true when the touch falls outside the chat input layout's rectangle in window
     * coordinates; the edges themselves count as outside. For example, a layout at top 1500 with
     * height 300 spans 1500 to 1800, so a touch at y 1200 hides the keyboard.
     */
    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent event) {
        int[] l = {0, 0};
        mViewDelegate.chatView.getChatViewLayout().getLocationInWindow(l);
        int left   = l[0];
        int top    = l[1];
        int bottom = top + mViewDelegate.chatView.getChatViewLayout().getHeight();
        int right  = left + mViewDelegate.chatView.getChatViewLayout().getWidth();
        if (!(event.getX() > left) || !(event.getX() < right) ||
                !(event.getY() > top) || !(event.getY() < bottom)) {
            return true;
        }
        return false;
    }

    /**
     * Called from handleIntent, so each new intent rebinds the delegate to the new group with the
     * same four listeners.
     */
    public void initView() {
        mViewDelegate.setup(this, currentGroup, appClickListener, messageClickListener, groupActionListener, tipsClickListener);
    }


    /**
     * Runs on the main thread for greenrobot string events. "EVENT_BOTTOM" is ignored,
     * "finsh_teacheractivity" gives up the group, releases the view and closes the page, and any
     * other string does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(String message) {
        if ("EVENT_BOTTOM".equals(message)) {
            return;
        }
        if (message.equals("finsh_teacheractivity")) {
            mBinder.giveUp(currentGroup.getGroupId());
            mViewDelegate.release();
            finish();
        }
    }


    /**
     * Loads the limit if needed and requires at least 5 seconds left: with a limit of 600 and a
     * callDuration of 597, only 3 remain, so the toast is shown. If the floating call window is
     * showing, this call only removes it and starts no new call.
     */
    private void startVideoCall() {
        loadCallSecondsLimit();
        if (callSecondsLimit - currentGroup.getCallDuration() < 5) {
            ToastUtils.show("本次视频连线时长已用完,您可以通过视频文件,图片等方式补充讲解");
            return;
        }
        if (VideoZoomWindow.getInstance().isShown()) {
            VideoZoomWindow.getInstance().removeWindow();
        } else {
            // The caller is the logged-in teacher taken from UserPrefs, and the room id is the
            // group id.
            RoomUser roomUser = new RoomUser();
            roomUser.setRoomId(currentGroup.getGroupId());
            roomUser.setUserId(UserPrefs.getUserName());
            roomUser.setNickname(UserPrefs.getNickname());
            roomUser.setAvatar(UserPrefs.getAvatar());
            GlobalManager.getInstance().getCallManager().call(roomUser);
        }
    }

    /**
     * Only handleIntent runs again here, so the title, icon, card count and expiry checks done in
     * onCreate are not redone for the new group.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Adds every integer strictly between lastSeqId and seqId. For example, lastSeqId 3 and seqId
     * 7 add 4, 5 and 6; nothing is added when seqId is at most lastSeqId + 1.
     */
    private void addMissingSeqIds(List<Integer> missingSeqIds, int lastSeqId, int seqId) {
        for (int i = ++lastSeqId; i < seqId; i++) {
            missingSeqIds.add(i);
        }
    }

    /**
     * Runs on an IO thread and either closes an expired group or asks the server for missing chat
     * messages; results and errors from the stream are ignored.
     */
    @SuppressLint("CheckResult")
    private void requestMissingMessages() {
        Observable
                .create(e -> {
                    // Loads this group's messages with SendState 0, oldest first, so the last
                    // element is the newest.
                    List<AoMessage> messageList = messageDao.queryBuilder().where(messageDao.queryBuilder().and(AoMessageDao.Properties.GroupId.eq(currentGroup.getGroupId()), AoMessageDao.Properties.SendState.eq(0))).orderAsc(AoMessageDao.Properties.CreateTime).list();
                    if (messageList != null && messageList.size() > 0) {
                        AoMessage lastMessage = messageList.get(messageList.size() - 1);
                        long refreshTime = UserSession.getRefreshTime();
                        // Since && binds tighter than ||, the group closes when the session
                        // refresh time is later than both the newest message and the group's
                        // refresh time, or when the newest message is a RefundManager message, or
                        // when more than 86,400,000 ms (24 hours) of server time have passed since
                        // creation.
                        if (refreshTime > lastMessage.getCreateTime() && refreshTime > currentGroup.getRefreshTime() || lastMessage.getType() == ImContentType.RefundManager || UserSession.getServerTime() - currentGroup.getCreateTime() > 1000 * 60 * 60 * 24) {
                            // closeGroup is posted to the UI thread while refreshGroup runs on
                            // this IO thread; returning here skips the gap scan.
                            runOnUiThread(() -> mBinder.closeGroup(currentGroup, chatHelper));
                            mBinder.refreshGroup(currentGroup.getGroupId());
                            return;
                        }
                    }
                    List<Integer> missingSeqIds = new ArrayList<>();
                    // Starts at 0, so the first counted message is expected to have seq 1; if it
                    // has seq 3, then 1 and 2 are reported missing.
                    int lastSeqId = 0;
                    if (messageList != null && !messageList.isEmpty()) {
                        for (AoMessage message : messageList) {
                            // Only image, text, video and voice messages take part in the
                            // sequence; other types neither fill gaps nor move lastSeqId. For
                            // example, seqs 1, 2, 5, 6 yield missing ids 3 and 4.
                            if (message.getType() == ImContentType.Image || message.getType() == ImContentType.Text || message.getType() == ImContentType.Video || message.getType() == ImContentType.Voice) {
                                if (lastSeqId + 1 < message.getSeqId()) {
                                    addMissingSeqIds(missingSeqIds, lastSeqId, message.getSeqId());
                                }
                                lastSeqId = message.getSeqId();
                            }
                        }
                    }
                    if (!missingSeqIds.isEmpty()) {
                        mBinder.fetchMissingMessages(currentGroup.getGroupId(), missingSeqIds.toArray(new Integer[0]));
                    }

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
        }, throwable -> {
        });
    }

    /**
     * Computes the call limit once; while it stays 0 (no matching entry), every later call tries
     * again.
     */
    private void loadCallSecondsLimit() {
        if (callSecondsLimit <= 0) {
            List<MethodInfo.MethodInfosBean> methods = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
            String
                         sundry = currentGroup.getSubjectvalue();
            // Subject values shorter than three characters return here, leaving the limit at 0.
            if (currentGroup.getSubjectvalue().length() < 3) return;
            // The key is the 3-character subject code plus the method: for example, "102" with
            // method "3" gives "1023".
            sundry = sundry.substring(0, 3)+currentGroup.getMethod();
            if (methods.size() != 0) {
                for (int i = 0; i < methods.size(); i++) {
                    // The loop does not break, so if ids repeat, the last matching entry wins.
                    if (methods.get(i).getId().equals(sundry)) {
                        callSecondsLimit = methods.get(i).getMinute();
                    }
                }
            }
            // Entries store minutes: 10 minutes becomes 600 seconds. With no match, 0 * 60 stays
            // 0.
            callSecondsLimit = callSecondsLimit * 60;
        }
    }

    /**
     * Runs on every onResume. With a method, the floating button opens the rules dialog; without
     * one, it is shown with the money icon but cannot be clicked.
     */
    private void updateAnswerButton() {
        if (currentGroup.getMethod() != null) {
            mViewDelegate.answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showQuestionRules();
                }
            });
        } else {
            mViewDelegate.answerButton.setVisibility(View.VISIBLE);
            mViewDelegate.methodIcon.setImageResource(R.drawable.ic_issue_money_xhdp);
            mViewDelegate.answerButton.setClickable(false);
            mViewDelegate.answerButton.setEnabled(false);

        }
    }

    /**
     * Works on the delegate's copy of the group rather than currentGroup. The checks run in order:
     * an already-submitted answer is refused first, then the one-minute limit, then the
     * method-specific media rules.
     */
    private void submitAnswer() {
        AoGroup aoGroup    = mViewDelegate.group;
        long creatTime = System.currentTimeMillis();
        if (aoGroup.getStatus() == TeacherStatus.提交答案.getStatus()) {
            // Method "4" is homework correction and gets its own wording in the already-submitted
            // toast.
            if ("4".equals(aoGroup.getMethod())) {
                ToastUtils.showCenter("你的作业批改已提交,无需重复提交哦~");
            } else {
                ToastUtils.showCenter("你的答案已提交,无需重复提交哦~");
            }
            return;
        }
        // Compares against the device clock. For example, submitTime 100,000 and now 130,000 give
        // 30,000, below 60,000, so the submit is refused.
        if (creatTime - aoGroup.getSubmitTime() < 60 * 1000) {
            ToastUtils.showCenter("一分钟之内只能提交一次哦~");
            return;
        }
        EventTracker.logEvent("soledevent");
        String subject = GradeValue.getGradeName(aoGroup.getSubjectvalue().substring(0, 3));
        String grade   = Grade.getGradeName(aoGroup.getEducation());
        mViewDelegate.titleView.setText(subject + grade);
        if (aoGroup != null && aoGroup.getMethod() != null) {
            if (TextUtils.equals(aoGroup.getMethod(), "4")) {
                // For homework correction, nothing is submitted and no message is shown unless
                // remarksFlag is 1.
                if (aoGroup.getRemarksFlag() == 1) {
                    mBinder.submitAnswer(aoGroup);
                }
            } else if (TextUtils.equals(aoGroup.getMethod(), "3")) {
                // For video-call groups, a call shorter than 300 seconds without both an image and
                // a video asks for confirmation first; otherwise the answer is submitted directly.
                if (aoGroup.getCallDuration() < 300 && (!mViewDelegate.hasImage() || !mViewDelegate.hasVideo())) {
                    mViewDelegate.showSubmitConfirm(aoGroup);
                } else {
                    mBinder.submitAnswer(aoGroup);
                }
            } else if ("1".equals(aoGroup.getMethod())) {
                // For method "1", a set picFlag requires an image or a video before submitting
                // without confirmation; a null picFlag submits at once.
                if (aoGroup.getPicFlag() != null) {
                    if (mViewDelegate.hasImage() || mViewDelegate.hasVideo()) {
                        mBinder.submitAnswer(aoGroup);
                    } else {
                        mViewDelegate.showSubmitConfirm(aoGroup);
                    }
                } else {
                    mBinder.submitAnswer(aoGroup);
                }
            } else {
                // Any other method, such as "2", needs both an image and a video before submitting
                // without confirmation.
                if (mViewDelegate.hasImage() && mViewDelegate.hasVideo()) {
                    mBinder.submitAnswer(aoGroup);
                } else {
                    mViewDelegate.showSubmitConfirm(aoGroup);
                }
            }
        }
        if (mViewDelegate.getGroup() != null) {
            mViewDelegate.getGroup();
        }
    }

    /**
     * Confirming removes the group from the group manager, tells the binder to give up, releases
     * the view and finishes; cancelling or tapping outside only dismisses.
     */
    private void showGiveUpGrabDialog() {
        Dialog    giveupDialog = new Dialog(this, R.style.common_dialog);
        View      view         = LayoutInflater.from(this).inflate(R.layout.dialog_common_layout, null, false);
        TextView  tipsTv       = (TextView) view.findViewById(R.id.tv_tip);
        TextView  contentTv    = (TextView) view.findViewById(R.id.tv_content);
        TextView  cancleTv     = (TextView) view.findViewById(R.id.tv_cancle);
        TextView  okTv         = (TextView) view.findViewById(R.id.tv_ok);
        cancleTv.setText("取消");
        okTv.setText("确定");
        tipsTv.setText("确定放弃抢答吗？");
        contentTv.setText("放弃后将无法抢答该题");
        view.findViewById(R.id.tv_ok).setOnClickListener((v) -> {
            GlobalManager.getInstance().getGroupManager().remove(currentGroup.getGroupId());
            mBinder.giveUp(currentGroup.getGroupId());
            mViewDelegate.release();
            finish();
            giveupDialog.dismiss();
        });
        view.findViewById(R.id.tv_cancle).setOnClickListener((v) -> {
            giveupDialog.dismiss();
        });
        giveupDialog.setContentView(view);
        giveupDialog.setCancelable(true);
        giveupDialog.setCanceledOnTouchOutside(true);
        giveupDialog.show();
    }


    /**
     * Built on the top activity from ActivityStack rather than this page; it is reached from
     * message retry action 8.
     */
    private void showTeacherCardDialog() {
        CommDialog dialog = new CommDialog(ActivityStack.getInstance().getTopActivity());
        dialog.setContentTitle("什么是选师卡？")
                .setBottomMessage("选师卡是学生专门用于向自己喜爱老师提问的特权卡。")
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds the rules text from the same subject-plus-method key that loadCallSecondsLimit uses,
     * inserting the matching entry's minutes into the result line.
     */
    @SuppressLint("SetTextI18n")
    private void showQuestionRules() {
        Dialog dlg = new Dialog(this, R.style.custom_dialog2);
        View   v   = LayoutInflater.from(this).inflate(R.layout.dialog__teacher_question_explain, null, false);
        ImageView question_explain_dismiss_iv = v.findViewById(R.id.techer_explain_dismiss);
        TextView  tv_title                    = v.findViewById(R.id.tv_title);
        TextView  question_explain_result     = v.findViewById(R.id.question_explain_result);
        TextView  question_explain_longtime   = v.findViewById(R.id.question_explain_longtime);
        TextView  question_explain_study      = v.findViewById(R.id.question_explain_study);
        TextView  question_explain_tv         = v.findViewById(R.id.question_explain_tv);
        TextView  question_explain_time       = v.findViewById(R.id.question_explain_time_item);
        String    sundry                      = currentGroup.getSubjectvalue();
        sundry = sundry.substring(0, 3)+currentGroup.getMethod();
        sundryMethods = SpCache.getList(Constants.SUNDRY_LIST, MethodInfo.MethodInfosBean.class);
        if (sundryMethods.size() != 0) {
            for (int i = 0; i < sundryMethods.size(); i++) {
                if (sundryMethods.get(i).getId().equals(sundry)) {
                    question_explain_result.setText("在答题时间" + sundryMethods.get(i).getMinute() + "分钟内，优先以拍摄图片的方式为学生提供解题步骤");
                }
            }
        }
        String method = currentGroup.getMethod();
        // Method "2" gets the jing rules, which require a video; every other method gets the kuai
        // rules, which require a picture, while the layout's default texts stay in place.
        if ("2".equals(method)) {
            tv_title.setText("精讲规则");
            question_explain_tv.setText("1.精细答题:");
            question_explain_time.setText("2.精细讲解:");
            question_explain_study.setText("只有发送解题步骤视频才能够提交答案");
            question_explain_longtime.setText("以视频讲解为主，以图片、语音或者文字讲解方式为辅，规范的为学生讲解解题过程、解题思路和涉及到的知识点");
        } else {
            tv_title.setText("快讲规则");
            question_explain_study.setText("只有发送解题步骤图片才能够提交答案");
        }
        question_explain_dismiss_iv.setOnClickListener(v1 -> {
            dlg.dismiss();
        });
        dlg.setContentView(v);
        dlg.setCancelable(true);
        // Back can close the dialog but a tap outside cannot; the close icon dismisses it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }


    /**
     * Reopens the ongoing call screen with the room user and the caller held by RtcSignalClient.
     * FLAG_ACTIVITY_NEW_TASK is required because it starts from the application context, not an
     * activity. The floating window is removed afterwards.
     */
    private void resumeVideoCall() {
        Intent intent = new Intent(AppContext.getInstance().getContext(), CallActivity.class);
        intent.putExtra("user_info", RtcSignalClient.getInstance().getRoomUser());
        intent.putExtra("user_other_info", RtcSignalClient.getInstance().getCallRequestUser());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
        VideoZoomWindow.getInstance().removeWindow();
    }

    /**
     * Adds a local robot-helper message with device time: it goes to the adapter, then the global
     * manager, is announced as "receive_chat_message", is stored with insertOrReplace, then
     * "send_message" is posted and the list scrolls down.
     */
    public void addRobotMessage(String content) {
        AoMessage requsetMessage = new AoMessage();
        requsetMessage.setMessage(content);
        requsetMessage.setIsVisible(2);
        requsetMessage.setOrderNum(1);
        requsetMessage.setCreateTime(System.currentTimeMillis());
        requsetMessage.setGroupId(currentGroup.getGroupId());
        requsetMessage.setIsNewMessage(true);
        requsetMessage.setType(ImContentType.RobotHelper);
        requsetMessage.setVflag(true);
        requsetMessage.setSender(currentGroup.getUsername());
        requsetMessage.setRecevier(currentGroup.getRecevier());
        mViewDelegate.messageAdapter.addData(requsetMessage);
        GlobalManager.getInstance().addMessage(requsetMessage);
        EventBus.getDefault().post(new Event("receive_chat_message", requsetMessage));
        messageDao.insertOrReplace(requsetMessage);
        EventBus.getDefault().post(new Event("send_message"));
        mViewDelegate.scrollToBottom();
    }

    /**
     * Checks H.264 support before grabbing. On support, the grab button is disabled and the grab
     * is sent with the group's money. On dismiss, every TeacherChatActivity is finished, the group
     * is removed and event_answer_result is posted with false.
     */
    public void checkH264BeforeGrab() {
        if (h264Util == null) {
            h264Util = new RTCH264Util();
        }
        if (answerListener == null) {
            answerListener = new RTCH264Util.IsSupportH264Listener() {
                @Override
                public void onSupport() {
                    mViewDelegate.setGrabEnabled(false);
                    mBinder.grabQuestion(currentGroup.getGroupId(), currentGroup.getMoney(), chatHelper);
                }

                @Override
                public void onNoSupport() {
                }

                @Override
                public void onDismiss() {
                    ActivityStack.getInstance().finishActivityOfClass(TeacherChatActivity.class);
                    GlobalManager.getInstance().getGroupManager().remove(currentGroup.getGroupId());
                    EventBus.getDefault().post(new Event("event_answer_result", false));
                }
            };
        }
        // The listener is set again on each call because checkVideoCallSupport installs its own
        // listener on the same shared util.
        h264Util.setH264Listener(answerListener);
        h264Util.isSupportH264("该题为视频连线问题，学生需要和你进行视频连线，当前手机暂不支持视频连线功能，建议更换其他手机");
    }


    /**
     * Once support is confirmed: with no active room, it starts a call after the camera and
     * microphone permissions are granted; with an active room for this group, it returns to that
     * call; an active room for another group only shows a toast.
     */
    public void checkVideoCallSupport() {
        if (h264Util == null) {
            h264Util = new RTCH264Util();
        }
        if (videoCallListener == null) {
            videoCallListener = new RTCH264Util.IsSupportH264Listener() {
                @Override
                public void onSupport() {
                    RoomUser roomUser = RtcSignalClient.getInstance().getRoomUser();
                    if (roomUser == null) {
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
                        if (TextUtils.equals(roomUser.getRoomId(), currentGroup.getGroupId())) {
                            resumeVideoCall();
                        } else {
                            ToastUtils.show("正在视频连线，不能再次发起");
                        }
                    }
                }

                @Override
                public void onNoSupport() {
                }

                @Override
                public void onDismiss() {
                }
            };
        }
        h264Util.setH264Listener(videoCallListener);
        h264Util.isSupportH264("当前手机暂不支持视频连线功能，建议更换其他手机保证该功能的正常使用");
    }


    // 浮动按钮-------------<
    public void hideFloatingButton() {//利用属性动画隐藏
        ObjectAnimator animator = ObjectAnimator.ofFloat(mViewDelegate.answerButton, "alpha", 0.3f, 0.6f, 0.8f, 1.0f);
        animator.setDuration(1000);
        animator.start();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mViewDelegate.answerButton.getLayoutParams();
        mViewDelegate.answerButton.animate().translationX(mViewDelegate.answerButton.getHeight() + lp.bottomMargin + 10).setInterpolator(new AccelerateInterpolator(3.f));
    }

    /**
     * Slides the answer button back to a 10 px horizontal offset, decelerating.
     */
    public void showFloatingButton() {
        FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) mViewDelegate.answerButton.getLayoutParams();
        mViewDelegate.answerButton.animate().translationX(10).setInterpolator(new DecelerateInterpolator(4));
    }

    public TeacherChatActivity() {
        new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mScrollY > 25 && toolbar_isShowing) {
                    toolbar_isShowing = false;
                    hideFloatingButton();
                    mScrollY = 0;
                } else if (mScrollY < -25 && !toolbar_isShowing) {
                    toolbar_isShowing = true;
                    showFloatingButton();
                    mScrollY = 0;
                }
                if (toolbar_isShowing && dy > 0 || !toolbar_isShowing && dy < 0) {
                    mScrollY += dy;
                }
            }
        };
    }
    // 浮动按钮-------------<


    public void showMeetChoiceDialog() {
        CommDialog dialog = new CommDialog(this);
        if (mViewDelegate.blocked) {
            dialog.setContentTitle("期望遇见")
                    .setMessage("你期望遇见该学生,你将可以继续接收该学生提问的问题")
                    .setPositiveButton("期望遇到", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentGroup != null) {
                                mBinder.unblockStudent(currentGroup.getUsername());
                            }
                            dialog.dismiss();
                        }
                    });
        } else {
            dialog.setContentTitle("不想遇见")
                    .setMessage("选择不想遇见后将不再收到该学生的提问!")
                    .setPositiveButton("不想遇见", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (currentGroup != null) {
                                mBinder.blockStudent(currentGroup.getUsername());
                            }
                            dialog.dismiss();
                        }
                    });
        }
        dialog.hideClose().setCancleButton("我再想想", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Maps a tip label to the text to send. Both greeting labels give the greeting, with homework
     * wording for method "4" and the label itself if there is no group; unknown labels return an
     * empty string.
     */
    private String buildGreeting(String source) {
        if ("打招呼".equals(source) || "向学生打个招呼吧！".equals(source)) {
            String content = source;
            AoGroup aoGroup = currentGroup;
            if (aoGroup != null) {
                if ("4".equals(aoGroup.getMethod())) {
                    content = "hi~同学你好，我是你的专属老师，很高兴为你批改作业！";
                } else {
                    content = "hi~同学你好，我是你的专属老师，很高兴为你解答这道题！";
                }
            }
            return content;
        }
        if ("问学生懂不懂".equals(source)) {
            return "同学你好，哪里不懂可以继续问老师哦~";
        }
        if ("询问学生是否学会了".equals(source)) {
            return "同学你好，你学会了吗~";
        }
        return "";
    }

    /**
     * isChat defaults to true when the extra is absent; the group from the intent is registered as
     * the global current group, and onDestroy clears that.
     */
    private void handleIntent(Intent intent) {
        currentGroup = (AoGroup) intent.getSerializableExtra("groupInfo");
        boolean isChat = intent.getBooleanExtra("key_is_chat", true);
        chatHelper.setGroup(currentGroup);
        if (currentGroup != null) {
            GlobalManager.getInstance().setCurrentGroupId(currentGroup.getGroupId());
            AoGroup group = GlobalManager.getInstance().getGroupManager().getGroup(currentGroup.getGroupId());
            // 缓存中的问题状态更靠后时以缓存为准
            if (group != null && group.getStatus() > currentGroup.getStatus()) {
                currentGroup = group;
            }
        }
        // initView runs after the possible swap, so the delegate sees the newer group.
        initView();
        chatHelper.setChatMode(isChat);
        UINotification.cancel(16, currentGroup.getGroupId());
    }

    /**
     * In full-screen mode the chat view gets the key first; only an unconsumed event falls through
     * to normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean isConsume = mViewDelegate.chatView.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // While an image preview opened from this page is showing, the chat audio session is
            // kept alive. loadImage sets that flag before leaving.
            if (!SettingsStore.isImagePreviewing()) {
                // Exceptions from pausing are logged and swallowed so the rest of onPause still
                // runs.
                ChatSessionManager.getInstance().pause();
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "audio stop exception");
        }
        if (currentGroup != null) {
            // Marks this group's messages as read whenever the page leaves the foreground.
            GlobalManager.getInstance().getMessageManager().clearUnread(currentGroup.getGroupId());
        }
        // Uses the helper's copy of the group; the list item is refreshed for every status except
        // 开始抢答.
        if (chatHelper.getGroup().getStatus() != TeacherStatus.开始抢答.getStatus()) {
            EventBus.getDefault().post(new Event("refresh_group_list_item", chatHelper.getGroup()));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reinstalls the delegate as the message listener on each resume, so live messages reach
        // this page.
        GlobalManager.getInstance().getMessageManager().setMessageListener(mViewDelegate.getMessageListener());
        // Only video-call groups are reloaded from the cache here. If the cache has no entry,
        // onResume returns early and skips updateAnswerButton and the log.
        if (TextUtils.equals(currentGroup.getMethod(), "3")) {
            AoGroup group = GlobalManager.getInstance().getGroupManager().getGroup(currentGroup.getGroupId());
            if (group  == null) return;
            currentGroup = group;
            mViewDelegate.setGroup(group);
            // While the call group is in 沟通中, the delegate's timer restarts from the reloaded
            // group.
            if (currentGroup != null && currentGroup.getStatus() == TeacherStatus.沟通中.getStatus()) {
                mViewDelegate.startTiming(currentGroup);
            }
        }
        updateAnswerButton();
        LogUtils.info(TAG, "onResume:Group数据： " + currentGroup.toJson());
    }

    @Override
    protected void onDestroy() {
        // As in onPause, the chat audio session survives while an image preview opened from this
        // page is showing.
        if (!SettingsStore.isImagePreviewing()) {
            ChatSessionManager.getInstance().release();
        }
        // Tear-down undoes onCreate: the global current group is cleared, the helper stopped, the
        // three app handlers and the greenrobot subscription removed, and the H.264 listener
        // detached, with super.onDestroy last.
        GlobalManager.getInstance().setCurrentGroupId(null);
        chatHelper.stop();
        EventBus.getDefault().unregister(answerEventListener);
        EventBus.getDefault().unregister(editPhotoListener);
        EventBus.getDefault().unregister(launchVideoListener);
        mBinder.release();
        mViewDelegate.release();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        if (h264Util != null) {
            h264Util.setH264Listener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() { super.onStop(); }

    /**
     * Shows the quick replies as a full-width bottom sheet. Choosing an item sends it as text to
     * the delegate's group and posts "send_message"; a null item only dismisses.
     */
    public void showRapidReplyDialog(final Context context, final ArrayList<String> list) {
        rapidDialog = new Dialog(context, R.style.sendMessageDialog);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_stock_revert, null, false);
        RecyclerView mDialogRecyclerView = (RecyclerView) inflate.findViewById(R.id.dialog_recyler);
        Button       button              = (Button) inflate.findViewById(R.id.dialog_cancel);
        button.setOnClickListener((v) -> rapidDialog.dismiss());
        mDialogRecyclerView.setLayoutManager(new LinearLayoutManager(TeacherChatActivity.this, RecyclerView.VERTICAL, false));
        Window dialogWindow = rapidDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
        }
        rapidDialog.setContentView(inflate);
        rapidDialog.setCancelable(true);
        rapidDialog.setCanceledOnTouchOutside(true);

        final DialogRapidAdapter adapter = new DialogRapidAdapter(TeacherChatActivity.this, list);
        mDialogRecyclerView.setAdapter(adapter);
        rapidDialog.show();
        adapter.setOnItemClickListener(new DialogRapidAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String item) {
                if (item != null) {
                    MediaSender.sendText(item, mViewDelegate.group, false);
                    EventBus.getDefault().post(new Event("send_message"));
                }
                rapidDialog.dismiss();
                rapidDialogShowing = false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3850 comes from the circle-correction editor; it is handled before the switch
        // and sends the edited file saved at pendingImagePath.
        if (requestCode == 3850) {
            if (resultCode == RESULT_OK && !TextUtils.isEmpty(pendingImagePath)) {
                MediaSender.sendImage(pendingImagePath, chatHelper.getGroup(), false);
            }
            return;
        }
        switch (requestCode) {

            case 1001:
                // Request 1001 is the media picker from app action 1. Only the first selected item
                // is used, and its category decides between the image and video paths.
                if (resultCode == RESULT_OK && data != null) {
                    List mSelectList = (List) data.getSerializableExtra("selectItems");
                    if (mSelectList != null && mSelectList.size() > 0) {
                        String picPath = ((com.obnolia.imagepicker.model.ImageItem) mSelectList.get(0)).getPath();
                        String fileName  = FileHelper2.getMimeTypeFromName(picPath);
                        String execution = FileTypeRegistry.Companion.resolveCategory(fileName, picPath);
                        // Files with no category are rejected with a toast before anything is
                        // sent.
                        if (execution == null) {
                            ToastUtils.show("不支持此文件");
                            return;
                        }

                        if (TextUtils.equals(execution,"image")) {
                            LoadingDialogUtils.showLoading(this, "图片处理中...");
                            // Images are compressed into the upload photo file first; both the
                            // success and error callbacks go back to the UI thread to close the
                            // loading dialog.
                            new com.wgd.gdcp.gdcplibrary.GDCompress(getApplicationContext(), picPath, FileUtils.getUploadPhotoFile(this), new com.wgd.gdcp.gdcplibrary.GDCompressImageListener() {
                                @Override
                                public void OnError(int i, String s) {
                                    runOnUiThread(() -> {
                                        LoadingDialogUtils.dismissLoading();
                                        ToastUtils.show("保存失败");
                                    });
                                }

                                @Override
                                public void OnSuccess(String result) {
                                    runOnUiThread(() -> {
                                        LoadingDialogUtils.dismissLoading();
                                        MediaSender.sendImage(result, chatHelper.getGroup(), false);
                                    });
                                }
                            });

                        } else if (TextUtils.equals(execution,"video")) {
                            String filePath = ((com.obnolia.imagepicker.model.ImageItem) mSelectList.get(0)).getPath();
                            // 视频文件大小不得超过100
                            double GB = FileSizeUtils.getFileSize(filePath, 3);
                            // Files larger than 100 in the unit returned by FileSizeUtils are
                            // rejected before sending.
                            if (GB > 100) {
                                ToastUtils.showLong("文件过大！");
                                return;
                            }
                            MediaSender.sendVideo(filePath, chatHelper.getGroup(), false);
                        }
                    }
                }
                break;

            case 1002:
                // Request 1002 is the video recorder; it only counts when the result code is 101
                // and data is present. The media scanner broadcast makes the new file visible to
                // other apps.
                if (data != null && resultCode == 101) {
                    String videos = data.getStringExtra("video_path");
                    MediaSender.sendVideo(videos, chatHelper.getGroup(), false);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(videos))));
                }
                break;
            case 1003:
                // Request 1003 is used both by the camera and by the image preview opened in
                // loadImage; only results carrying a "take_photo" path send an image, and a
                // missing file shows a toast.
                if (data != null && data.getStringExtra("take_photo") != null) {
                    File file = new File(data.getStringExtra("take_photo"));
                    if (file.exists()) {
                        MediaSender.sendImage(file.getAbsolutePath(), chatHelper.getGroup(), false);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getAbsolutePath()))));
                    } else {
                        ToastUtils.show("图片不存在");
                    }
                }
                break;
        }
    }

    /**
     * Groups with a favor id need a reason before giving up; all others use the plain give-up
     * dialog.
     */
    public void showGiveUpDialog(AoGroup aoGroup) {
        if (!TextUtils.isEmpty(currentGroup.getFavorId())) {
            View      view   = View.inflate(this, R.layout.favor_answer_give_up_dialog, null);
            // Holds the chosen reason: 0 for none, 1 or 2 for the two radio buttons; the
            // effectively final lambdas need a mutable holder.
            AtomicInteger reson = new AtomicInteger(0);
            RadioButton reason1 = view.findViewById(R.id.reason1);
            RadioButton reason2 = view.findViewById(R.id.reason2);

            CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Both buttons share this listener, so each change recomputes the reason from
                    // both checked states rather than from the button that fired.
                    if (reason1.isChecked()) {
                        reson.set(1);
                    } else if (reason2.isChecked()) {
                        reson.set(2);
                    } else {
                        reson.set(0);
                    }
                }
            };
            reason1.setOnCheckedChangeListener(listener);
            reason2.setOnCheckedChangeListener(listener);
            CommDialog dialog = new CommDialog(this);
            dialog.setLeftImageRes(R.mipmap.icon_give_up_exclusive_tag).setLeftTitle("请选择放弃原因").setPositiveButton("发送", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending with no reason only shows a tip. Otherwise the group is removed
                    // locally, the view released and the reason sent with giveUpFavor.
                    if (reson.get() == 0) {
                        mViewDelegate.showTip("请选择放弃的原因");
                    } else {
                        GlobalManager.getInstance().getGroupManager().remove(currentGroup.getGroupId());
                        mViewDelegate.release();
                        mBinder.giveUpFavor(currentGroup.getGroupId(), reson.get());
                    }
                }
            }).setContentView(view).show();

        } else {
            showGiveUpGrabDialog();
        }
    }

    /**
     * Handles status changes for the group on screen; events without parameters or for another
     * group id are ignored.
     */
    private EventHandler answerEventListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event == null || event.getParams().length <= 0) return;
            AoGroup group = (AoGroup) event.getParams()[0];
            if (currentGroup == null || group == null) return;
            if (!TextUtils.equals(group.getGroupId(), currentGroup.getGroupId())) return;
            Log.i(TAG, "handleEvent: 状态" + group.getStatus() + "  图片" + group.getPicFlag() + "  视频" + group.getVedioFlag());
            // 问题状态变更
            if (group.getStatus()  == TeacherStatus.沟通中.getStatus() ||  group.getStatus()  == TeacherStatus.开始答题.getStatus()
                    || group.getStatus() == TeacherStatus.提交答案.getStatus()) {
                mViewDelegate.updateGroup(group);
                mViewDelegate.refreshTips();

            } else {
                mViewDelegate.tipsQueue.clear();
                mViewDelegate.chatView.showTips(false, null);

                if (group.getStatus() == TeacherStatus.已经解决.getStatus()) {
                    mViewDelegate.showSolved();
                }

            }
        }
        @Override
        public String getTag() {
            return "teacher_answer_event";
        }
    };

    /**
     * Action codes from the function panel: 1 picks media (request 1001) and resets the panel, 2
     * takes a photo (1003), 3 submits, 5 records a video (1002), 6 opens the more panel, 12 starts
     * the video-call check; any other code is ignored.
     */
    private AppsAdapter.OnFunctionItemClickListener appClickListener = action -> {
        switch (action) {
            case 1:
                MediaSender.pickMedia(this, 1001);
                mViewDelegate.chatView.reset();
                break;
            case 2:
                MediaSender.takePhoto(this, 1003);
                break;
            case 3:
                submitAnswer();
                break;
            case 5:
                if (RecordChecker.isAvailable()) {
                    MediaSender.recordVideo(this, 1002, mViewDelegate.getStudentImages(), subjectCode);
                } else {
                    // Copied into a local so that the deferred lambda uses the subject code as it
                    // was when the tips were shown.
                    String subjectCode = this.subjectCode;
                    mViewDelegate.showRecordTips(() ->
                            MediaSender.recordVideo(this, 1002, mViewDelegate.getStudentImages(), subjectCode));
                }
                break;
            case 6:
                mViewDelegate.showMorePanel();
                break;
            case 12:
                checkVideoCallSupport();
                break;
            default:
                break;
        }
    };

    /**
     * Callbacks for taps on individual chat messages; the first one builds the copy, recall and
     * delete menu.
     */
    private ChatMessageListener messageClickListener = new ChatMessageListenerAdapter() {
        // 长按
        @Override
        public void onMessageContentClick(AoMessage message, View anchor, int itemType, boolean showRecallAction) {
            if (message == null || mViewDelegate.group == null) {
                return;
            }
            // Recall is offered only when the caller allows it, the group is in 开始答题, 沟通中 or 提交答案,
            // and the message's issues value is not 1; a message with sendState 1 never offers it.
            if (showRecallAction && (mViewDelegate.group.getStatus() == TeacherStatus.开始答题.getStatus() ||
                    mViewDelegate.group.getStatus() == TeacherStatus.沟通中.getStatus() ||
                    mViewDelegate.group.getStatus() == TeacherStatus.提交答案.getStatus()) &&
                    message.getIssues() != 1) {
                showRecallAction = true;
            } else {
                showRecallAction = false;
            }
            if (showRecallAction && message.getSendState() == 1) {
                showRecallAction = false;
            }
            // Copy is only for text, and a message with sendState 2 gets a delete entry. For
            // example, a text with sendState 2 shows copy and delete, and the second action then
            // deletes instead of recalling.
            boolean showCopy = message.getType() == ImContentType.Text ? true : false;
            boolean showDel    = message.getSendState() == 2 ? true : false;
            messageActionMenu = new MessageMenuDialog(TeacherChatActivity.this, anchor,
                    showCopy,
                    showRecallAction,
                    showDel ? "删除" : null, itemType,
                    () -> {
                        if (!TextUtils.isEmpty(message.getMessage())) {
                            ClipboardManager clipboard = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                ClipData clip = ClipData.newPlainText(null, message.getMessage());
                                clipboard.setPrimaryClip(clip);
                                UIToast.show("已复制到剪切板");
                            }
                        }
                        messageActionMenu.dismiss();
                        return null;
                    },
                    () -> {
                        if (showDel) {
                            GlobalManager.getInstance().getMessageManager().deleteMessage(message);
                        } else {
                            MediaSender.recallMessage(message, false);
                        }
                        messageActionMenu.dismiss();
                        return null;
                    }
            );
        }

        // 打开图片
        @Override
        public void loadImage(ImageView imageView, String url, boolean needDelete) {
            // Opens the full-screen viewer over all image URLs in the chat. The previewing flag is
            // set first so that onPause and onDestroy keep the audio session alive.
            ArrayList<String> images = mViewDelegate.getImageUrls();
            if (images == null || images.isEmpty()) {
                return;
            }
            SettingsStore.setImagePreviewing(true);
            currentGroup = chatHelper.getGroup();
            Intent intent = new Intent(TeacherChatActivity.this, TeacherImageActivity.class);
            intent.putExtra("image_urls", new ArrayList<>(images));
            // If the tapped URL is not in the list, indexOf returns -1 as the start index.
            intent.putExtra("select_index", images.indexOf(url));
            intent.putExtra("key_ao_group", mViewDelegate.group);
            intent.putExtra("abillity_or_answer", false);
            intent.putExtra("is_correct_work", TextUtils.equals(currentGroup.getMethod(), "4") ? true : false);
            if (currentGroup != null) {
                // Recording is allowed from 沟通中 up to, but not including, 已经解决.
                boolean showRecord = currentGroup.getStatus() >= TeacherStatus.沟通中.getStatus()
                        && currentGroup.getStatus() < TeacherStatus.已经解决.getStatus();
                intent.putExtra("show_record", showRecord);
            }
            startActivityForResult(intent, 1003);
            overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
        }

        @Override
        public void onMessageLongClick(AoMessage message) {
            if (mViewDelegate == null) {
                return;
            }
            // Resending is refused once the group has reached 已经解决 or a later status.
            if (mViewDelegate.getGroup().getStatus() >= TeacherStatus.已经解决.getStatus()) {
                mViewDelegate.showTip("问题已结束，不能继续发送消息");
            } else {
                mViewDelegate.resend(message);
            }
        }

        @SuppressLint("SwitchIntDef")
        @Override
        public void onMessageRetry(AoMessage message, int action) {
            // Retry action codes: 0 opens the service-time page only during work time, 1 refreshes
            // through the helper, 3 opens the rules, 4 opens customer service, 5 opens help, 8
            // explains the teacher card; other codes do nothing.
            switch (action) {
                case 0:
                    if (!DateUtils.isWorkTime()) return;
                    MediaSender.openServiceTime();
                    break;
                case 1:
                    chatHelper.refresh();
                    break;
                case 3:
                    MediaSender.openRulePage();
                    break;
                case 4:
                    startActivity(new Intent(TeacherChatActivity.this, ClientServiceActivity.class));
                    break;
                case 5:
                    MediaSender.openHelpPage();
                    break;
                case 8:
                    showTeacherCardDialog();
                    break;
            }
        }
    };

    /**
     * Group action codes: 1 opens the rules, 2 opens the group detail, 3 removes the group through
     * the binder when one exists, 6 opens the block or unblock dialog.
     */
    private GroupStatusListener groupActionListener = (action, group) -> {
        switch (action) {
            case 1:
                MediaSender.openRulePage();
                break;
            case 2:
                MediaSender.openGroupDetail(group.getGroupId());
                break;
            case 3:
                if (mBinder != null) {
                    mBinder.removeGroup(group);
                }
                break;
            case 6:
                showMeetChoiceDialog();
                break;
        }
    };

    /**
     * Dispatches tips-bar taps by their label text; any label not matched below is turned into a
     * message with buildGreeting and sent.
     */
    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener = tag -> {
        if ("视频连线".equals(tag)) {
            checkVideoCallSupport();
        } else if ("快捷回复".equals(tag)) {
            ArrayList<String> list = new ArrayList<>();
            list.clear();
            // The reply set depends on whether a picture or video has already been sent (picFlag
            // "1" or vedioFlag 1) and on whether this is homework correction (method "4").
            if ("1".equals(mViewDelegate.group.getPicFlag()) || mViewDelegate.group.getVedioFlag() == 1) {
                if (TextUtils.equals(mViewDelegate.group.getMethod(), "4")) {
                    list.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.teacher_correct_picture)));
                } else {
                    list.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.teacher_quickly_picture)));
                }
            } else {
                if (TextUtils.equals(mViewDelegate.group.getMethod(), "4")) {
                    list.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.teacher_correct_ask)));
                } else {
                    list.addAll(Arrays.asList(AppContext.getInstance().getContext().getResources().getStringArray(R.array.teacher_quickly_ask)));
                }
            }
            showRapidReplyDialog(this, list);

        } else if ("向学生打个招呼吧！".equals(tag)) {
            String content = buildGreeting(tag);
            MediaSender.sendText(content, mViewDelegate.group, false);
            // After the greeting is sent, the tips bar switches to the answering tips.
            mViewDelegate.setTips(R.array.teacher_answer);
        } else if ("拍张解题过程图".equals(tag)) {
            MediaSender.takePhoto(this, 1003);
        } else if ("录制讲解视频".equals(tag)) {
            if (RecordChecker.isAvailable()) {
                MediaSender.recordVideo(this, 1002, mViewDelegate.getStudentImages(), subjectCode);
            } else {
                mViewDelegate.showRecordTips(() ->
                        MediaSender.recordVideo(this, 1002, mViewDelegate.getStudentImages(), subjectCode));
            }
        } else if ("提交答案".equals(tag) || "提交批改".equals(tag)) {
            submitAnswer();
        } else if ("录制规则".equals(tag)) {
            addRobotMessage(getString(R.string.answer_skill));
        } else if ("询问学生是否学会了".equals(tag)) {
            long now = System.currentTimeMillis();
            long offset = UserPrefs.getCloudTime();
            int baseLimitMs = 20 * 1000;
            // Elapsed is device time minus the cloud offset. For example, with lastAskTime 50,000
            // and elapsed 65,000, the gap of 15,000 does not exceed 20,000, so only a toast is
            // shown.
            long elapsed = now - offset;
            if (elapsed - mViewDelegate.lastAskTime > reminderIntervalMs) {
                String content = buildGreeting(tag);
                mViewDelegate.lastAskTime = elapsed;
                MediaSender.sendAskMessage(content, mViewDelegate.group);
                reminderIntervalMs = baseLimitMs;
            } else if (reminderPending) {
                ToastUtils.showCenter("20秒后才可发起提醒哦");
            } else {
                ToastUtils.showCenter("20秒后可再次询问");
            }
        } else if ("圈划批改".equals(tag)) {
            ArrayList<String> data = mViewDelegate.getStudentImages();
            // With no student homework images, a dialog asks the teacher to check with the
            // student; with one image, it is downloaded and opened in the editor; with several,
            // the preview opens with editing enabled.
            if (data == null || data.isEmpty()) {
                CommDialog dialog= new CommDialog(this);
                dialog.setContentTitle("圈划批改").setMessage("学生未提供要批改的作业图片,询问学生是否忘记提供或点击学生聊天内容中的作业图片进行批改")
                        .hideMessageLine().hideClose()
                        .setPositiveButton("好的", v -> dialog.dismiss());
                dialog.show();
            } else {
                if (data.size() == 1) {
                    ImageDownloadHelper.Companion.loadImage(
                            data.get(0),
                            (src, out, name) -> {
                                // The editor reads src + name and saves to out + name; the save
                                // path is remembered so request 3850 can send the edited file.
                                pendingImagePath = out + name;

                                Intent intent = new Intent(this, IMGEditActivity.class);
                                intent.putExtra("IMAGE_URI", Uri.fromFile(new File(src + name)));
                                intent.putExtra("IMAGE_SAVE_PATH", out + name);
                                intent.putExtra("isHaveClip", true);
                                intent.putExtra("title", "发送");
                                // 标注这是老师在批改图片的
                                intent.putExtra("is_correct_work", true);
                                startActivityForResult(intent, 3850);
                                return null;
                            }
                    );
                } else {
                    Intent intent = new Intent(this, ImagePreviewActivity.class);
                    intent.putExtra("is_correct_work", true);
                    intent.putExtra("image_urls", new ArrayList<>(data));
                    intent.putExtra("select_index", 0);
                    intent.putExtra("is_show_edit", true);
                    startActivity(intent);
                }
            }
        } else if ("作业点评".equals(tag)) {
            Intent intent = new Intent(this, WorkRemarkActivity.class);
            intent.putExtra("info", mViewDelegate.group);
            startActivity(intent);
        } else {
            String content = buildGreeting(tag);
            MediaSender.sendText(content, mViewDelegate.group, false);
        }
    };

    /**
     * Starts a call straight from an event carrying a group, and that group replaces currentGroup.
     * The remaining-time check uses callSecondsLimit as already loaded; this handler does not load
     * it.
     */
    private EventHandler launchVideoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() == null || event.getParams().length <= 0) {
                return;
            }
            Object arg = event.getParams()[0];
            if (arg instanceof AoGroup) {
                currentGroup = (AoGroup) arg;
                if (callSecondsLimit - currentGroup.getCallDuration() < 5) {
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
                intent.putExtra("is_open_camera", true);
                // The other party is the group's receiver, shown with the nickname and avatar
                // cached for the group's username.
                RoomUser roomUserOther = new RoomUser();
                roomUserOther.setRoomId(currentGroup.getGroupId());
                roomUserOther.setUserId(currentGroup.getRecevier());
                roomUserOther.setNickname(UserCacheManager.getInstance().getNickname(currentGroup.getUsername()));
                roomUserOther.setAvatar(UserCacheManager.getInstance().getAvatar(currentGroup.getUsername()));
                intent.putExtra("user_other_info", roomUserOther);
                startActivity(intent);
            }
        }

        @Override
        public String getTag() {
            return "launch_video";
        }
    };

    /**
     * Sends the edited photo path carried by the event as an image to the helper's group; empty
     * paths are ignored.
     */
    private EventHandler editPhotoListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            Object[] paths = event.getParams();
            if (paths != null && paths.length > 0) {
                String path = (String) paths[0];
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

}
