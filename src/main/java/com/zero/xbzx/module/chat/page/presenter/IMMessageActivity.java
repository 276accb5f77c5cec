/*
 * Runs a chat screen for one group. onCreate registers the view delegate's message handler with
 * the global message center, creates a ChatPresenter over the binder and view, and reads the group
 * from the launching intent; onNewIntent reads it again. Clicks on panel items, messages and chat
 * actions reach three listener fields handed to the view's init, which start photo picking, camera
 * capture, refund, web pages or dialogs. Media picked or captured comes back through
 * onActivityResult and is sent with MediaSender to the presenter's group. onPause leaves the group
 * and posts a refresh, and onDestroy undoes what onCreate registered.
 */
package com.zero.xbzx.module.chat.page.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionCallback;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.stats.EventTracker;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.AppConfig;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.common.presenter.TeacherImageActivity;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.im.manager.MessageHandler;
import com.zero.xbzx.module.im.page.binder.ChatDataBinder;
import com.zero.xbzx.module.im.page.dialog.CommentDialog;
import com.zero.xbzx.module.im.page.helper.ChatSessionManager;
import com.zero.xbzx.module.im.page.helper.MediaSender;
import com.zero.xbzx.module.im.page.view.ChatViewDelegate;
import com.zero.xbzx.module.money.presenter.AskRefundActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.module.usercenter.presenter.ClientServiceActivity;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;
import com.zero.xbzx.ui.chatview.takevideo.CameraActivity;
import com.zero.xbzx.ui.dialog.MaterialDialog;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.ui.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;

/**
 * 主聊天页面
 */
@Deprecated
public class IMMessageActivity extends BaseActivity<ChatViewDelegate, ChatDataBinder> {

    /**
     * Registered with the EventBus at the end of onCreate and unregistered, then cleared, in
     * onDestroy; it forwards recording progress to the view.
     */
    private EventHandler eventListener;

    /**
     * Set from the intent in initFromIntent, but the function panel and image preview overwrite it
     * from the view delegate or the presenter, so it can differ from what the intent carried.
     */
    private AoGroup currentGroup;

    private ChatPresenter chatPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy sets this handler back to null, so the view's handler does not stay registered
        // after this screen is gone.
        GlobalManager.getInstance().getMessageCenter().setMessageHandler(mViewDelegate.getMessageHandler());
        // The presenter has to exist before initFromIntent, which calls setGroup and setChatMode
        // on it.
        chatPresenter = new ChatPresenter(mBinder, mViewDelegate);
        chatPresenter.start();
        initFromIntent(getIntent());
        eventListener = new EventHandler() {
            @Override
            public void onEvent(Event event) {
                // Only events with exactly two parameters are used, a float progress and a name:
                // params {0.5f, "a"} update the view, while a progress of 0 or an empty name is
                // ignored.
                if (event.getParams() != null && event.getParams().length == 2) {
                    float per = (float) event.getParams()[0];
                    String name = (String) event.getParams()[1];
                    if (per > 0 && !TextUtils.isEmpty(name) && mViewDelegate != null) {
                        mViewDelegate.updateRecordProgress(per, name);
                    }
                }
            }

            @Override
            public String getTag() {
                // Tag this handler is registered under with the EventBus.
                return "pic_recorder";
            }
        };
        EventBus.getDefault().register(eventListener);
    }

    @Override
    protected void bindEventListener() {
        // Only the navigation icon is wired; the switch has no other case.
        mViewDelegate.setOnClickListener(view -> {
            switch (view.getId()) {
                case R.id.iv_navigate_icon:
                    AoGroup group = chatPresenter.getGroup();
                    // In the teacher app, leaving an invited cached group with mode 1 whose cache
                    // expiry is still in the future asks for confirmation instead of closing;
                    // onBackPressed uses the same test. The presenter's group must be non-null
                    // here.
                    if (AppConfig.isTeacherApp() && group.isTeacherInvitedCache() && group.getMode() == 1 && group.getCacheExpireTime() > System.currentTimeMillis()) {
                        showGiveUpDialog(group);
                    } else {
                        finish();
                    }
                    break;
            }
        }, R.id.iv_navigate_icon);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused instances switch to the group in the new intent by re-running the same setup.
        initFromIntent(intent);
    }

    /**
     * A missing "groupInfo" leaves currentGroup null: the current-group id and notification cancel
     * are skipped, but null still reaches the presenter and view. "key_is_chat" defaults to true.
     */
    private void initFromIntent(Intent intent) {
        currentGroup = (AoGroup) intent.getSerializableExtra("groupInfo");
        boolean isChat = intent.getBooleanExtra("key_is_chat", true);
        chatPresenter.setGroup(currentGroup);
        if (currentGroup != null) {
            GlobalManager.getInstance().setCurrentGroupId(currentGroup.getGroupId());// 设置当前聊天会话
        }
        // The three listener fields are assigned in field initializers, which run before onCreate,
        // so they are non-null when passed here.
        mViewDelegate.init(this, currentGroup, functionClickListener, messageListener, actionListener);
        chatPresenter.setChatMode(isChat);
        if (currentGroup != null) {
            // Dismisses any notification posted under this group id while the chat is open.
            UINotification.cancel(16, currentGroup.getGroupId());
        }
    }

    /**
     * Maps function panel item ids to actions; ids without a case, such as 4 or 7, do nothing.
     */
    private AppsAdapter.OnFunctionItemClickListener functionClickListener = item -> {
        switch (item) {
            case 1:// 开始选择照片
                pickPhotos(new ArrayList<>());
                break;
            case 2: // 开始拍照
                // With all three permissions held, CameraActivity opens with takeType 0 for
                // request 1002; otherwise the prompt is raised on the top activity of the stack
                // and TakePhotoPermissionCallback handles the outcome.
                if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})) {
                    Intent intent = new Intent(IMMessageActivity.this, CameraActivity.class);
                    intent.putExtra("takeType", 0);
                    startActivityForResult(intent, 1002);
                } else {
                    // The top activity must be a BaseActivity or this cast throws; a null top
                    // activity skips the request silently.
                    BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
                    if (activity != null) {
                        activity.requestPermission("拍摄需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                                new TakePhotoPermissionCallback(this));
                    }
                }
                break;
            case 3:
                // Prefers the group held by the view delegate over the intent's; the student app
                // and teacher app then use different appointment requests.
                if (mViewDelegate.groupInfo != null) {
                    currentGroup = mViewDelegate.groupInfo;
                }
                if (!AppConfig.isTeacherApp()) {
                    mBinder.requestAppointment(this, mViewDelegate, currentGroup);
                } else {
                    mBinder.requestTeacherAppointment(mViewDelegate, currentGroup);
                }
                // Logged after either appointment request, whatever its outcome.
                EventTracker.logEvent("soledevent");
                break;
            case 5:// 开始拍视频
                if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})) {
                    takeVideo();
                } else {
                    BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
                    if (activity != null) {
                        activity.requestPermission("拍摄需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                                new TakeVideoPermissionCallback(this));
                    }
                }
                break;
            case 6:
                mViewDelegate.showCardPanel();
                break;
            case 8://退款
                // Refund needs the view's group; without it only a toast is shown. After the
                // refund page is started, the keyboard is reset and the input state set to true.
                if (mViewDelegate.groupInfo != null) {
                    currentGroup = mViewDelegate.groupInfo;
                    Intent intent = new Intent(IMMessageActivity.this, AskRefundActivity.class);
                    intent.putExtra("groupInfo", currentGroup);
                    startActivity(intent);
                    mViewDelegate.keyboard.reset();
                    mViewDelegate.updateInputState(true);
                } else {
                    UIToast.show("获取问题详情失败！");
                }
                break;
        }
    };

    /**
     * Opens CameraActivity with takeType 1 for request 1002. currentGroup must be non-null here.
     * The teacher app also passes every image URL from the view.
     */
    final void takeVideo() {
        Intent intent = new Intent(IMMessageActivity.this, CameraActivity.class);
        intent.putExtra("takeType", 1);
        // Only a subjectvalue longer than three characters adds grade_data, its first three
        // characters: "abcdef" gives "abc", while "abc" adds nothing.
        if (!TextUtils.isEmpty(currentGroup.getSubjectvalue()) && currentGroup.getSubjectvalue().length() > 3) {
            intent.putExtra("grade_data", currentGroup.getSubjectvalue().substring(0, 3));
        }
        if (AppConfig.isTeacherApp()) {
            intent.putStringArrayListExtra("image_urls", mViewDelegate.getAllImageUrls());
        }
        startActivityForResult(intent, 1002);
    }

    /**
     * Opens the picker for one photo, without the camera tile and with the given paths
     * preselected, returning under request 1001. Without the permissions it asks first, repeats
     * the same launch on grant and shows a toast on denial.
     */
    private void pickPhotos(ArrayList<String> selected) {
        if (PermissionHelper.hasPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setSelected(selected).start(IMMessageActivity.this, 1001);
        } else {
            requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onGetPermission() {
                    PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setSelected(selected).start(IMMessageActivity.this, 1001);
                }

                @Override
                public void onPermissionDenied() {
                    ToastUtils.showPlainToast("拒绝了获取拍照权限");
                }
            });
        }
    }

    /**
     * Handles image taps, long clicks and retry options; content clicks are left empty.
     */
    private ChatMessageListener messageListener = new ChatMessageListenerAdapter() {

        @Override
        public void onMessageContentClick(AoMessage aoMessage, final View view, final int position, boolean isConsultSpeed) {
        }

        @Override
        public void onMessageLongClick(final AoMessage aoMessage) {
            // A long press passes the message to the global message sender with false.
            GlobalManager.getInstance().getMessageSender().send(aoMessage, false);
        }

        @Override
        public void loadImage(final ImageView view, String pictureUrl, boolean isSend) {
            // Nothing opens when the view has no preview URLs; select_index is -1 when the tapped
            // URL is not in the list.
            ArrayList<String> imageUrls = mViewDelegate.getPreviewImageUrls();
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }
            // Refreshed from the presenter so the status check below uses the presenter's group.
            currentGroup = chatPresenter.getGroup();
            if (AppConfig.isTeacherApp()) {
                Intent intent = new Intent(IMMessageActivity.this, TeacherImageActivity.class);
                intent.putExtra("image_urls", new ArrayList<>(imageUrls));
                intent.putExtra("select_index", imageUrls.indexOf(pictureUrl));
                // 判断当前的状态，如果是提交答案，沟通中，或者是开始答题，那就显示可以，否则不显示
                if (currentGroup != null && (currentGroup.getStatus() == TeacherStatus.开始答题.getStatus() ||
                        currentGroup.getStatus() == TeacherStatus.沟通中.getStatus() ||
                        currentGroup.getStatus() == TeacherStatus.提交答案.getStatus())) {
                    intent.putExtra("show_record", true);
                } else {
                    intent.putExtra("show_record", false);
                }
                // The teacher viewer also gets show_record, set just above from the group's
                // status.
                startActivityForResult(intent, 1003);
            } else {
                Intent intent = new Intent(IMMessageActivity.this, ImagePreviewActivity.class);
                // A new ArrayList puts a separate list into the intent instead of the view's own
                // list.
                intent.putExtra("image_urls", new ArrayList<>(imageUrls));
                intent.putExtra("select_index", imageUrls.indexOf(pictureUrl));
                startActivity(intent);
            }
            // The fade transition applies to whichever viewer was started.
            overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_out);
        }

        @Override
        public void onMessageRetry(AoMessage aoMessage, int position) {
            // The position picks the action: 0, 3 and 5 open the web view with different page
            // keys, 1 goes to the presenter, 2 opens the comment dialog and 4 opens client
            // service.
            switch (position) {
                case 0:
                    Intent intent0 = new Intent(IMMessageActivity.this, WebViewActivity.class);
                    intent0.putExtra("intent_key_for_web_view", "userGuidance");
                    startActivity(intent0);
                    break;
                case 1:
                    chatPresenter.handleOption();
                    break;
                case 2:
                    // Builds a minimal group from the message's group id, its receiver and the
                    // message itself. The dialog is created only once, so later taps show the
                    // dialog built from the first message's group.
                    AoGroup group = new AoGroup();
                    group.setGroupId(aoMessage.getGroupId());
                    group.setRecevier(aoMessage.getRecevier());
                    group.setLastMessage(aoMessage);
                    if (groupDialog == null) {
                        groupDialog = new CommentDialog(IMMessageActivity.this, group, true);
                    }
                    groupDialog.show();
                    break;
                case 3:
                    Intent intent2 = new Intent(IMMessageActivity.this, WebViewActivity.class);
                    intent2.putExtra("intent_key_for_web_view", "helpAndFeedback");
                    startActivity(intent2);
                    break;
                case 4:
                    Intent cintent = new Intent(IMMessageActivity.this, ClientServiceActivity.class);
                    startActivity(cintent);
                    break;
                case 5:
                    Intent intent1 = new Intent(IMMessageActivity.this, WebViewActivity.class);
                    intent1.putExtra("intent_key_for_web_view", "refund_protocol");
                    startActivity(intent1);
                    break;
            }
        }

    };

    /**
     * Created on the first retry with position 2 and reused for the rest of the activity's life.
     */
    private CommentDialog groupDialog = null;

    /**
     * Positions 1 and 2 open web pages; 3 and 4 pass the group's answer id or group id to the
     * binder, skipped when the binder is null.
     */
    private ChatActionListener actionListener = (position, group) -> {
        switch (position) {
            case 1:
                Intent intent0 = new Intent(IMMessageActivity.this, WebViewActivity.class);
                String helpAndFeedbackKey = "helpAndFeedback";
                intent0.putExtra("intent_key_for_web_view", helpAndFeedbackKey);
                startActivity(intent0);
                break;
            case 2:
                Intent intent1 = new Intent(IMMessageActivity.this, WebViewActivity.class);
                intent1.putExtra("intent_key_for_web_view", "complaint");
                startActivity(intent1);
                break;
            case 3:
                if (mBinder != null) {
                    mBinder.handleAnswer(group.getAnswerId());
                }
                break;
            case 4:
                if (mBinder != null) {
                    mBinder.refreshGroup(mViewDelegate, group.getGroupId());
                }
                break;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // In full screen the emoticon keyboard sees the key first; if it consumes the key, true is
        // returned, otherwise normal dispatch runs.
        if (EmoticonsKeyboardUtils.isFullScreen(this)) {
            boolean isConsume = mViewDelegate.keyboard.dispatchKeyEventInFullScreen(event);
            return isConsume ? isConsume : super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Exceptions from pausing the session are swallowed so that leaving the group and posting
        // the refresh still happen.
        try {
            ChatSessionManager.getInstance().pause();
        } catch (Exception ignore) {
        }
        if (currentGroup != null) {
            GlobalManager.getInstance().getMessageCenter().onLeaveGroup(currentGroup.getGroupId());
        }
        // Posts the presenter's group so the group list can refresh that item; the group is null
        // when the intent carried none.
        EventBus.getDefault().post(new Event("refresh_group_list_item", chatPresenter.getGroup()));
    }

    @Override
    protected void onDestroy() {
        // Teardown mirrors onCreate: stop the session, unset the message handler and current group
        // id, destroy the presenter, unregister the event handler, release the binder, and call
        // super last.
        ChatSessionManager.getInstance().stop();
        GlobalManager.getInstance().getMessageCenter().setMessageHandler((MessageHandler) null);
        GlobalManager.getInstance().setCurrentGroupId(null);
        chatPresenter.destroy();
        EventBus.getDefault().unregister(eventListener);
        eventListener = null;
        mBinder.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001://照片选择
                // Only the first selected path is sent, matching the photo count of 1 set in
                // pickPhotos.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null) {
                        MediaSender.sendImage(photos.get(0), chatPresenter.getGroup(), false);
                    }
                }
                break;
            case 1002:// 拍摄照片或视频
                // Camera results are told apart by result code: 101 carries "video_path", 100
                // carries "take_photo", which is made absolute through File. Other codes and a
                // null intent send nothing.
                if (data != null) {
                    if (resultCode == 101) {
                        MediaSender.sendVideo(data.getStringExtra("video_path"), chatPresenter.getGroup(), false);
                    } else if (resultCode == 100) {
                        MediaSender.sendImage(new File(data.getStringExtra("take_photo")).getAbsolutePath(), chatPresenter.getGroup(), false);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public ChatDataBinder getDataBinder() {
        // Gives the base activity a new ChatDataBinder on each call.
        return new ChatDataBinder();
    }

    @Override
    public void onBackPressed() {
        AoGroup group = chatPresenter.getGroup();
        // Same test as the navigation icon; in every other case the default back handling runs.
        if (AppConfig.isTeacherApp() && group.isTeacherInvitedCache() && group.getMode() == 1 && group.getCacheExpireTime() > System.currentTimeMillis()) {
            showGiveUpDialog(group);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The dialog cannot be cancelled by touch or back, so only its buttons close it. Giving up
     * removes the group from the global cache, tells the binder to give up the answer id, then
     * dismisses and finishes; continuing only dismisses.
     */
    private void showGiveUpDialog(AoGroup group) {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setTitle("确定放弃抢答？");
        dialog.setMessage("返回即视为放弃抢答，放弃后该题将自动删除，且放弃抢答会影响您的信用分数。");
        dialog.setNegativeButton("放弃抢答", view -> {
            GlobalManager.getInstance().getGroupCache().remove(group.getGroupId());
            mBinder.giveUpAnswer(group.getAnswerId());
            dialog.dismiss();
            finish();
        });
        dialog.setPositiveButton("继续抢答", view -> dialog.dismiss());
        dialog.show();
        // Sets the give-up button's text color to #D0021B after show().
        dialog.getNegativeButton().setTextColor(Color.parseColor("#D0021B"));
    }

    @Override
    protected Class<ChatViewDelegate> getViewDelegateClass() {
        return ChatViewDelegate.class;
    }

}
