package com.zero.xbzx.module.studygroup.presenter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyIdMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.FileHelper2;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.DownloadListener;
import com.zero.xbzx.format.FileTypeRegistry;
import com.zero.xbzx.format.ImageCompressor;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.page.adapter.holder.groupChat.GroupChatActionListener;
import com.zero.xbzx.module.chat.presenter.TeacherInfoActivity;
import com.zero.xbzx.module.common.presenter.ImagePreviewActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.FreeJobInviteActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;
import com.zero.xbzx.module.groupdb.GroupQueries;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.chat.send.StudyGroupMessageSender;
import com.zero.xbzx.module.chat.send.VoicePlayerManager;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.studygroup.presenter2.StudyGroupPresenter;
import com.zero.xbzx.module.studygroup.view.StudyGroupChatViewDelegate;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.ui.chatview.Constants;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.notification.UINotification;
import com.zero.xbzx.widget.MessageMenuDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import org.greenrobot.greendao.AbstractDao;

public class StudentGroupChatActivity extends AppBaseActivity<StudyGroupChatViewDelegate, StudyGroupPresenter> {

    public static String myWorkGroupsKey = "my_work_groups";
    public static String studentSeeMoresKey = "student_see_mores";
    /**
     * 是否是预览状态
     */
    public boolean isPreview;
    public boolean hasUnread;
    public boolean needRefreshGroup;
    private boolean isFirstResume = true;
    private StudyGroup studyGroup;
    /**
     * 是否需要学生指导
     */
    private boolean isStudentGuide;
    public MessageMenuDialog popupMenu;

    private GroupActionEventListener groupActionListener = new GroupActionEventListener();
    private AppsAdapter.OnFunctionItemClickListener functionClickListener = new AppsAdapter.OnFunctionItemClickListener() {
        @Override
        public void onFunctionClick(int position) {
            if (position == 9) {
                ToastUtils.showCustomToast("点击话题");
            } else if (position == 10) {
                ToastUtils.showCustomToast("点击群聊");
            }
        }
    };
    private StudyGroupChatPresenter chatPresenter;
    private long lastInviteTime = 0;

    private final GroupChatActionListener messageActionListener = new GroupChatActionListener() {
        @Override
        public void loadAvatar(ImageView view, String url, boolean canDel) {
            ArrayList<String> imageUrls = mViewDelegate.getImageUrls();
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }

            Intent intent = new Intent(StudentGroupChatActivity.this, ImagePreviewActivity.class);
            // A copy is passed so the preview does not share the delegate's list.
            intent.putExtra("image_urls", new ArrayList<>(imageUrls));
            // If url is not in the list, indexOf gives -1 and that value is passed as the start
            // index.
            intent.putExtra("select_index", imageUrls.indexOf(url));
            startActivity(intent);
            overridePendingTransition(R.anim.scale_in, R.anim.scale_out);
        }

        @Override
        public void onMessageResend(StudyGroupChatMessage message) {
            if (mViewDelegate != null) {
                mViewDelegate.resendMessage(message);
            }
        }

        @Override
        public void onAvatarClick(StudyGroupChatMessage message) {
            // Only role 1 avatars open a profile, and only when the group has a teacher id.
            if (message.getRole() != 1) {
                return;
            }

            if (TextUtils.isEmpty(mViewDelegate.getStudyGroup().getTeacher())) {
                return;
            }

            Intent intent = new Intent(StudentGroupChatActivity.this, TeacherInfoActivity.class);
            intent.putExtra("id", mViewDelegate.getStudyGroup().getTeacher());
            startActivity(intent);
        }

        @Override
        public void onSendText(String action, StudyGroupChatMessage message) {
            // Preview users can't trigger any message action.
            if (isPreview) {
                ToastUtils.showPlainToast("你还未加入小组");
                return;
            }

            Resources resources = getResources();
            if (getResources().getString(R.string.welcome_newcomers).equals(action)) {
                showGreetingDialog(message);

            } else if (resources.getString(R.string.xb_notification).equals(action)) {
                // The 5000 ms window is shared with the "谢谢Ta!" branch through lastInviteTime. For
                // example, a greeting at t=0 blocks a thank-you at t=3000, and t=5000 is allowed
                // again. The timestamp is stamped before sending.
                if (System.currentTimeMillis() - lastInviteTime >= 5000) {
                    lastInviteTime = System.currentTimeMillis();
                    int type = studyGroup.getType();
                    // The group's type is set to 0 only for this send and put back right after, so
                    // the introduce message goes out with type 0 while the rest of the page keeps
                    // reading the real type.
                    studyGroup.setType(0);
                    StudyGroupMessageSender.sendWithMention("大家好，我是" + UserPrefs.getNickname(), studyGroup,
                            ImContentType.Introduce, UserPrefs.getUserName(), UserPrefs.getNickname());
                    studyGroup.setType(type);

                } else {
                    ToastUtils.showPlainToast("请勿频繁打招呼，影响小组内的学习氛围和环境");
                }

            } else if ("谢谢Ta!".equals(action)) {
                if (System.currentTimeMillis() - lastInviteTime >= 5000) {
                    lastInviteTime = System.currentTimeMillis();
                    int type = studyGroup.getType();
                    studyGroup.setType(0);
                    StudyGroupMessageSender.sendText("谢谢" + message.getNickname() + "，很高兴认识你!",
                            studyGroup);
                    studyGroup.setType(type);

                } else {
                    ToastUtils.showPlainToast("请勿频繁打招呼，影响小组内的学习氛围和环境");
                }
            }
            // Scrolls to the bottom for every action, including a greeting refused by the 5000 ms
            // limit.
            mViewDelegate.scrollToBottom();
        }

        @Override
        public void onMessageLongPress(StudyGroupChatMessage studyGroupChatMessage, View targetView) {
            // 长按展示文本复制按钮 和 消息撤回按钮
            showMessageMenu(studyGroupChatMessage, targetView, studyGroupChatMessage.isMyChat());
        }

        @Override
        public void onItemClick(StudyGroupChatMessage message, int position) {
            if (isPreview) {
                ToastUtils.showPlainToast("你还未加入小组");
                return;
            }
            // The fast-click guard runs after the preview check, so preview taps always show the
            // toast.
            if (ClickUtils.isFastClick()) {
                return;
            }
            if (message.getType().code() == ImContentType.TaskSign.code()
                    || message.getType().code() == ImContentType.TaskSignEvent.code()) {
                Intent intent = new Intent(StudentGroupChatActivity.this, TaskWorkClearActivity.class);
                intent.putExtra("task_id", message.getTaskId());
                intent.putExtra("task_work_study_group", studyGroup);
                intent.putExtra("chat_message", message.getMessage());
                startActivity(intent);

            } else if (message.getType().code() == ImContentType.TalkMessage.code()
                    || message.getType().code() == ImContentType.TalkMessageEvent.code()) {
                //话题讨论
                Intent intent = new Intent(StudentGroupChatActivity.this, TaskTopicTalkDetailActivity.class);
                intent.putExtra("chat_message", message.getMessage());
                intent.putExtra("task_id", message.getTaskId());
                startActivity(intent);

            } else if (message.getType().code() == ImContentType.TimeStudy.code()
                    || message.getType().code() == ImContentType.TimeStudyEvent.code()) {
                // 学习计时消息不响应点击

            } else if (message.getType().code() == ImContentType.SignIn.code()
                    || message.getType().code() == ImContentType.SignInEvent.code()) {
                // Sign-in messages in type 300 groups open the plan inside this page. Other groups
                // open SelfClockActivity.
                if (studyGroup.getType() == 300) {
                    mViewDelegate.openOvertakePlan(message.getTaskId());
                } else {
                    Intent intent = new Intent(StudentGroupChatActivity.this, SelfClockActivity.class);
                    intent.putExtra(Constants.TASK_ID, message.getTaskId());
                    StudentGroupChatActivity.this.startActivity(intent);
                }

            } else if (message.getType().code() == ImContentType.TaskQuery.code()
                    || message.getType().code() == ImContentType.TaskQueryEvent.code()) {
                // 提问问题
                Intent intent = new Intent(StudentGroupChatActivity.this, TaskWorkCorrectionActivity.class);
                intent.putExtra("task_work_study_group", studyGroup);
                intent.putExtra("task_id", message.getTaskId());
                startActivity(intent);

            } else if (message.getType().code() == ImContentType.TaskTimeInvite.code()) {
                Intent intent = new Intent(StudentGroupChatActivity.this, NewTimeStudyActivity.class);
                intent.putExtra("id", message.getStudyId());
                intent.putExtra("room_id", message.getTaskId());
                intent.putExtra("is_my_timing", message.isMyChat());
                // This is the only message target started with FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    };

    @Override
    protected boolean isOutsideEditText(View view, MotionEvent event) {
        // A touch counts as inside only when strictly within the chat view layout's window bounds.
        // A touch exactly on an edge counts as outside.
        int[] location = new int[]{0, 0};
        mViewDelegate.keyboard.getChatViewLayout().getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + mViewDelegate.keyboard.getChatViewLayout().getWidth();
        int bottom = top + mViewDelegate.keyboard.getChatViewLayout().getHeight();
        boolean isTouchEditText = event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
        return !isTouchEditText;
    }

    public void pauseRefresh() {
        mBinder.loadChallengeInfo();
    }

    private EventHandler userInfoChangeListener = new EventHandler() {

        @Override
        public String getTag() {
            return "user_detail_info_change";
        }

        @Override
        public void onEvent(Event event) {
            // No parameters means nothing to compare. History is reloaded only when the changed
            // user is this group's teacher.
            if (event.getParams() == null || event.getParams().length <= 0) {
                return;
            } else if (Objects.equals(mViewDelegate.getStudyGroup().getTeacher(), event.getParams()[0])) {
                loadChatHistory();
            }

        }
    };

    @Override
    public StudyGroupPresenter getDataBinder() {
        return new StudyGroupPresenter();
    }

    public void updateGroup(StudyGroup group) {
        if (group != null) {
            this.studyGroup = group;
        }
        mBinder.loadGroupRecommend(group.getStudyId(), group.getType());
    }

    public void loadMoreMessages(int offset, long lastMsgTime) {
        mBinder.loadLastPage(studyGroup.getStudyId(), offset, lastMsgTime);
    }

    @Override
    protected Class<StudyGroupChatViewDelegate> getViewDelegateClass() {
        return StudyGroupChatViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(this::onViewClicked, R.id.tv_left_title, R.id.tv_down_task, R.id.menu_info, R.id.edit_text);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_left_title) {// 返回按钮
            finish();

        } else if (id == R.id.tv_down_task) {
            Intent intent = new Intent(this, FreeJobInviteActivity.class);
            intent.putExtra("code", studyGroup.getCode());
            startActivity(intent);

        } else if (id == R.id.menu_info) {// 小组信息
            Intent intent = new Intent(AppContext.getInstance().getContext(), StudentGroupInfoActivity.class);
            intent.putExtra("studyId", studyGroup.getStudyId());
            intent.putExtra("joinOrQuit", false);
            intent.putExtra("is_student_guide", false);
            startActivity(intent);

        } else if (id == R.id.edit_text) {
            // The request code 1001 must match the check in onActivityResult. The chat keyboard is
            // reset once the picker is started.
            ChatMessageSender.pickPhoto(this, 1001, new ArrayList<>());
            mViewDelegate.keyboard.reset();
        }
    }

    /**
     * 显示长按消息菜单
     */
    public void showMessageMenu(StudyGroupChatMessage message, View targetView, boolean isMine) {
        if (message == null) {
            return;
        }

        // An own message can be revoked within 2 * 60 * 1000 = 120000 ms of its create time. One
        // sent 90 s ago qualifies; one sent 121 s ago does not.
        boolean isRevokedMessage = isMine && System.currentTimeMillis() - message.getCreateTime() < 2 * 60 * 1000 ;
        int menuType = isMine ? 6 : 8;
        boolean isTextMessage = message.getType() == ImContentType.Text;

        // A message in send state 1 is never offered for revoke, even inside the time window.
        boolean isRevoke = isRevokedMessage && message.getSendState() != 1;
        // Send state 2 turns the second menu action into a local delete: the button is labelled
        // "删除" and withdrawMessage takes its delete branch.
        boolean showDelete = message.getSendState() == 2;
        popupMenu = new MessageMenuDialog(this, targetView, isTextMessage, isRevoke,
                showDelete ? "删除" : null, menuType,
                () -> copyMessage(message),
                () -> withdrawMessage(showDelete, message));
    }

    /**
     * Returns Unit so the method can serve as the menu's Kotlin callback. popupMenu is assigned in
     * showMessageMenu before either callback can run.
     */
    private Unit copyMessage(StudyGroupChatMessage message) {
        if (!TextUtils.isEmpty(message.getMessage())) {
            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) AppContext.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText(null, message.getMessage());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                UIToast.show("已复制到剪切板");
            }
        }
        popupMenu.dismiss();
        return null;
    }

    private Unit withdrawMessage(boolean showDelete, StudyGroupChatMessage message) {
        // A delete only removes the message through the local dispatcher. Otherwise a withdraw
        // event for this group and message id goes out over the socket.
        if (showDelete) {
            ChatRepository.getInstance().getMessageDispatcher().deleteMessage(message);
        } else {
            WithdrewMessage withdrewMessage = new WithdrewMessage();
            withdrewMessage.setGroupId(message.getStudyId());
            withdrewMessage.setMessageId(message.getId());
            withdrewMessage.setNickname(UserPrefs.getNickname());
            SocketManager.getInstance().sendWithdrawEvent("withdrawBroker", withdrewMessage.toJson());
        }
        popupMenu.dismiss();
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unread flag decides whether resume and finish clear this group's unread rows.
        hasUnread  = getIntent().getBooleanExtra("is_have_un_read", false);
        studyGroup = (StudyGroup) getIntent().getSerializableExtra(myWorkGroupsKey);
        isPreview = getIntent().getBooleanExtra(studentSeeMoresKey, false);
        isStudentGuide = getIntent().getBooleanExtra("is_student_guide", false);

        // 设置页面ui
        mViewDelegate.setupChatView(studyGroup, mBinder, functionClickListener, messageActionListener);
        mViewDelegate.setNotMember(isPreview);

        // 初始化复杂逻辑Presenter
        chatPresenter = new StudyGroupChatPresenter();
        chatPresenter.init(studyGroup, mViewDelegate, mBinder, this);
        chatPresenter.registerListeners();

        if (getIntent().getBooleanExtra("is_join_group", false)) {
            mViewDelegate.playFlakeAnim();
            mViewDelegate.showGroupManageTip(UserPrefs.getNickname());
        }

        // Each handler registered here has a matching unregister in onDestroy.
        EventBus.getDefault().register(groupActionListener);
        EventBus.getDefault().register(groupRemoveListener);
        EventBus.getDefault().register(userInfoChangeListener);

        if (!isPreview) {
            AbstractDao groupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
            // The stored row wins over the intent extra. The extra is only inserted when no row
            // with this studyId exists yet.
            StudyGroup dbGroup = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyGroup.getStudyId())).build().unique();
            if (dbGroup == null) {
                groupDao.insertOrReplace(studyGroup);
            } else {
                // From here on the stored copy is used, so the teacher and refresh-time checks
                // below see local data.
                studyGroup = dbGroup;
            }
            //判断本地是否有小组信息，如果有，且刷新信息晚于上次连接socket之后，则只需更新小组信息
            if (TextUtils.isEmpty(studyGroup.getTeacher())
                    || SocketManager.getInstance().lastConnectTime > studyGroup.getRefreshTime()) {
                // A full reload happens when no teacher is known, or when the socket connected
                // after this group was last refreshed.
                mBinder.loadMyGroupInfo(studyGroup, isPreview);
            } else {
                mBinder.checkGroupExists(studyGroup.getStudyId());
                //更新小组信息到聊天页面
                mViewDelegate.updateStudyGroup(studyGroup);
            }
        } else {
            // Preview never reads or writes the local table and always loads the group info.
            mBinder.loadMyGroupInfo(studyGroup, isPreview);
        }

        if (studyGroup == null) {
            return;
        }
        //清除组内的通知栏消息
        UINotification.cancelByMessageId(studyGroup.getStudyId());
        // Unread rows are matched on the group's id. Messages are only loaded when at least one
        // exists.
        long count = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(studyGroup.getId())).buildCount().count();
        if (count > 0) {
            mBinder.loadChatMessages(studyGroup.getStudyId());
        }
        // For type 300 groups the share status is loaded until StudentPrefs records a share; after
        // that, customer service config is loaded instead.
        if (studyGroup.getType() == 300) {
            if (!StudentPrefs.isOvertakeShare()) {
                mBinder.loadUserShareStatus();
            } else {
                mBinder.loadCustomerServiceConfig();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Players are released, the presenter's listeners are removed, and the three handlers
        // registered in onCreate are unregistered one for one.
        VoicePlayerManager.getInstance().releaseAll();
        chatPresenter.unregisterListeners();
        EventBus.getDefault().unregister(groupActionListener);
        EventBus.getDefault().unregister(groupRemoveListener);
        EventBus.getDefault().unregister(userInfoChangeListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (studyGroup != null) {
            // The first resume follows onCreate directly, so label records are only refreshed on
            // later resumes, for example after returning from another screen.
            if (isFirstResume) {
                isFirstResume = false;
            } else {
                mViewDelegate.refreshLabelRecords();
            }

            mBinder.loadGroupRecommend(studyGroup.getStudyId(), studyGroup.getType());
            if (hasUnread) {
                markMessagesRead();
            }
            // Set on every resume rather than once, so this page's listener is the one in place
            // whenever the page is visible.
            ChatRepository.getInstance().getMessageDispatcher().addCallback(mViewDelegate.getMessageListener());
        }
        // Preview hides the input tools and wires the action button to joining. In debug mode the
        // join view is hidden and the bottom margin is zeroed so the chat bar sits at the bottom.
        if (isPreview) {
            mViewDelegate.keyboard.showActionWhiteTextView();
            mViewDelegate.keyboard.setJoinGroupViewShow();
            mViewDelegate.labelRecycler.setVisibility(View.GONE);
            mViewDelegate.toolImage.setVisibility(View.GONE);
            if (ConfigFacade.isDebugMode()) {
                mViewDelegate.keyboard.setJoinGroupViewGone();
                View view = mViewDelegate.findView(R.id.layout_chat_bottom);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) params).bottomMargin = 0;
                    view.setLayoutParams(params);
                }
            }
            mViewDelegate.actionButton.setOnClickListener(this::onJoinGroupClick);
        }
    }

    private void onJoinGroupClick(View v) {
        mBinder.joinGroup(studyGroup.getStudyId());
        StatEventReporter.reportEvent(26);
    }

    @Override
    protected void onStop() {
        // Voice playback is paused whenever the page stops being visible; it is not released until
        // onDestroy.
        VoicePlayerManager.getInstance().pauseAll();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the pickPhoto request in onViewClicked. Only the first selected file is
        // used.
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK && data != null) {
                List<String> files = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (files != null && !files.isEmpty()) {
                    String file = files.get(0);
                    final String mimeType = FileHelper2.getMimeTypeFromName(file);
                    // A file whose mime type and name match no registered format is refused before
                    // any compression starts.
                    if (FileTypeRegistry.Companion.resolveCategory(mimeType, file) == null) {
                        ToastUtils.showToast("不支持此文件");
                    } else {
                        File sourceFile = new File(file);
                        ImageCompressor.INSTANCE.compress(sourceFile, false, new DownloadListener() {

                            @Override
                            public void onStart() {
                                LoadingDialogUtils.showLoadingWithMessage("图片处理中...");
                            }

                            @Override
                            public void onSuccess(File targetFile) {
                                LoadingDialogUtils.dismissLoading();
                                String absolutePath = targetFile.getAbsolutePath();
                                // When the compressed file lands in the source's directory, it
                                // replaces the source and the source path is sent.
                                if (TextUtils.equals(targetFile.getParent(), sourceFile.getParent())) {
                                    targetFile.renameTo(sourceFile);
                                    absolutePath = sourceFile.getAbsolutePath();
                                }
                                // The send path depends on whether the newest message shown is
                                // from today: sendImage when it is not, sendMessage with type
                                // Image when it is.
                                if(!DateUtils.isToday(mViewDelegate.lastMessageTime)){
                                    StudyGroupMessageSender.sendImage(absolutePath, studyGroup);
                                }else{
                                    StudyGroupMessageSender.sendMessage(absolutePath, studyGroup, ImContentType.Image, 0);
                                }
                            }

                            @Override
                            public void onFail(Exception e) {
                                // The dialog and toast are touched on the main thread here.
                                runOnUiThread(() -> {
                                    LoadingDialogUtils.dismissLoading();
                                    ToastUtils.showToast("处理失败");
                                });
                            }
                        });
                    }
                }
            }

        }
    }

    @Override
    public void finish() {
        // The three branches are exclusive. Only the last sets a result, returning the group id to
        // the caller. A guided entry reopens the main activity in a new task instead.
        if (isStudentGuide) {
            Intent intent = new Intent(AppContext.getInstance().getContext(), ConfigFacade.getMainActivity());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        } else if (needRefreshGroup) {
            if (hasUnread) {
                markMessagesRead();
                // The updated row is read back from the table and sent with the update event, not
                // the in-memory group.
                StudyGroup group = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao().queryBuilder().where(StudyGroupDao.Properties.StudyId.eq(studyGroup.getStudyId())).unique();
                EventBus.getDefault().post(new Event("study_group_update_time", group));
            }
        } else if (hasUnread) {
            markMessagesRead();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("groupId", studyGroup.getStudyId());
            setResult(RESULT_OK, resultIntent);// 返回小组的id
        }
        super.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private GroupRemoveListener groupRemoveListener = new GroupRemoveListener();

    class GroupRemoveListener extends EventHandler {

        @Override
        public String getTag() {
            return "study_group_remove";
        }

        @Override
        public void onEvent(Event event) {
            // Only a String parameter equal to this group's studyId shows the kicked dialog. Other
            // groups' removals are ignored.
            if (event != null && event.getParams().length > 0) {
                Object obj = event.getParams()[0];

                if (obj instanceof String) {
                    if (studyGroup != null && TextUtils.equals((String) obj, studyGroup.getStudyId())) {
                        mViewDelegate.showKickedDialog(studyGroup.getStudyId(), true);

                    }
                }
            }
        }
    }

    private void queryChatHistory(ObservableEmitter<List<StudyGroupChatMessage>> emitter) throws Exception {
        // Reloads from offset 0 as many messages as the adapter now holds, so the visible list
        // keeps its length after the refresh.
        List<StudyGroupChatMessage> messages = GroupQueries.queryChatMessages(studyGroup.getStudyId(), 0, mViewDelegate.messageAdapter.getItemCount());
        emitter.onNext(messages);
    }

    @SuppressLint("CheckResult")
    private void loadChatHistory() {
        // The query runs off the main thread and the result is applied on it. An error ends the
        // stream and leaves the list unchanged.
        Observable.create(this::queryChatHistory)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StudentGroupChatActivity.this::applyChatHistory, throwable -> {
                });
    }

    private void applyChatHistory(List<StudyGroupChatMessage> messages) throws Exception {
        // A null result leaves the current list in place.
        if (messages != null) {
            mViewDelegate.messageAdapter.setDataList(messages);
        }
    }

    private void markMessagesRead() {
        DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao().queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(studyGroup.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
        EventBus.getDefault().post(new Event("home_item_message_unread", Boolean.FALSE, 1));// 刷新首页的消息数目
    }

    private class GroupActionEventListener extends EventHandler {
        @Override
        public String getTag() {
            return "group_action_event";
        }

        @Override
        public void onEvent(Event event) {
            // Both StudyIdMessage and chat messages are handled only for this group. The task id
            // is overwritten only when the incoming one is non-empty.
            if (event == null || event.getParams().length <= 0) {
                return;
            }
            Object obj = event.getParams()[0];
            if (obj instanceof StudyIdMessage) {
                StudyIdMessage message = (StudyIdMessage) obj;
                if (TextUtils.equals(message.getStudyId(), studyGroup.getStudyId())) {
                    mViewDelegate.clearUnReadAction(message.getTaskType());
                    if (!TextUtils.isEmpty(message.getTaskId())) {
                        studyGroup.setTaskId(message.getTaskId());
                    }
                    mViewDelegate.updateStudyGroup(studyGroup);
                }
            } else if (obj instanceof StudyGroupChatMessage) {
                StudyGroupChatMessage message = (StudyGroupChatMessage) obj;
                if (TextUtils.equals(message.getStudyId(), studyGroup.getStudyId())) {
                    if (!TextUtils.isEmpty(message.getTaskId())) {
                        studyGroup.setTaskId(message.getTaskId());
                    }
                    mViewDelegate.updateStudyGroup(studyGroup);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 软键盘处理
    ///////////////////////////////////////////////////////////////////////////

    private void showKeyboard(EditText editText) {//强制弹出软键盘
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void showGreetingDialog(StudyGroupChatMessage historyMessage) {
        View v = getLayoutInflater().inflate(R.layout.dialog_welcome_newcomers, null);
        String[] spaces = new String[]{"欢迎" + historyMessage.getNickname() + "，快到碗里来～",
                "欢迎" + historyMessage.getNickname() + "，热烈欢迎！～",
                "欢迎" + historyMessage.getNickname() + "，小组有你更精彩",
                "欢迎" + historyMessage.getNickname() + "，今后一起成长，一起学习"};
        EditText editText = v.findViewById(R.id.tv_input);
        // nextInt(4) gives 0 to 3, one index per prefilled greeting above.
        editText.setText(spaces[new Random().nextInt(4)]);

        CommDialog commDialog = new CommDialog(this);
        commDialog.setLeftImageRes(R.mipmap.ic_welcome);
        commDialog.setLeftTitle("给新人打个招呼");

        //发送定制消息
        commDialog.setContentView(v).setPositiveButton("发送", v1 -> sendGreeting(editText, historyMessage, commDialog, v1))
                .show();
        // The watcher is added after the text is prefilled and the dialog shown, so the send
        // button starts enabled. It is disabled only when the user empties the field.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commDialog.getOkTv().setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.requestFocus();
        showKeyboard(editText);
    }

    private void sendGreeting(EditText editText, StudyGroupChatMessage historyMessage, CommDialog commDialog, View v1) {
        // Same pattern as the quick greetings: the type is 0 for this one send and then restored.
        // The text is trimmed before sending.
        int type = studyGroup.getType();
        studyGroup.setType(0);
        StudyGroupMessageSender.sendWithMention(editText.getText().toString().trim(),
                studyGroup, ImContentType.WelcomeCallBack, historyMessage.getAt(), historyMessage.getNickname());
        studyGroup.setType(type);
        EventBus.getDefault().post(new Event("inform_group_update"));
        commDialog.dismiss();
    }

}
