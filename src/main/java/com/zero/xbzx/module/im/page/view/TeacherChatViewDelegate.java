/*
 * Drives the teacher's chat page for one question. setup finds the views, makes the message
 * adapter and input bar, wires the grab, give-up and ignore buttons, then applies the group and
 * its tips. setGroup and updateGroup switch the grab bar and input by status. startTiming shows
 * the answering time until updateGroup leaves 沟通中, showSolved is called, or release is called.
 * GroupMessageFeed reads group, messageList and messageAdapter at each event. Submitting goes
 * through the data binder, which must be set with setDataBinder for the confirm dialog to do
 * anything.
 */
package com.zero.xbzx.module.im.page.view;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.base.ActivityPresenter;
import com.zero.xbzx.module.VoiceInputDialog;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.module.chat.callback.GroupStatusListener;
import com.zero.xbzx.module.chat.page.adapter.holder.ImMessageAdapter;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListener;
import com.zero.xbzx.module.chat.page.presenter.TeacherChatActivity;
import com.zero.xbzx.module.chat.send.ChatMessageSender;
import com.zero.xbzx.module.im.manager.GlobalManager;
import com.zero.xbzx.module.im.manager.MessageHandler;
import com.zero.xbzx.module.im.page.binder.TeacherChatDataBinder;
import com.zero.xbzx.ui.chatview.SimpleCommonUtils;
import com.zero.xbzx.ui.chatview.TipsListAdapter;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;
import com.zero.xbzx.ui.chatview.keyboard.adapter.AppsAdapter;
import com.zero.xbzx.ui.chatview.keyboard.view.SimpleAppsGridView;
import com.zero.xbzx.ui.dialog.CommDialog;
import com.zero.xbzx.ui.dialog.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 讲师聊天页面：问题的消息列表、输入栏和提示、抢题栏、答题规则按钮、选师卡次数和答题用时。
 * Which parts take input follows the group's TeacherStatus: 开始抢答 shows the grab bar, 开始答题 to
 * 提交答案 chat, later statuses only show the conversation.
 */
public class TeacherChatViewDelegate extends ActivityPresenter<TeacherChatActivity> {

    public TextView titleView;
    public ImageView methodIcon;
    public XhsEmoticonsKeyBoard chatView;
    /**
     * The floating 答题规则 button; its parent is a FrameLayout.
     */
    public TextView answerButton;
    /**
     * Replaced by each setGroup; the feed, tips, timer and dialogs all read the current one.
     */
    public AoGroup group;
    /**
     * Whether the student is on this teacher's blacklist (不想遇见), as last read or set.
     */
    public boolean blocked;
    public ImMessageAdapter messageAdapter;
    /**
     * The tips shown above the input, in order.
     */
    public final List<String> tipsQueue = new ArrayList<>();
    /**
     * When the teacher last asked "学会了吗", on the server-adjusted clock.
     */
    public long lastAskTime;

    private RecyclerView messageList;
    private TextView cardCountView;
    private TextView statusView;
    private View grabBar;
    private TextView grabButton;
    private SimpleAppsGridView appsGrid;
    private GroupStatusListener actionListener;
    private TipsListAdapter.OnFunctionItemClickListener tipsClickListener;
    private TeacherChatDataBinder binder;
    private CountDownTimer timer;

    /**
     * The feed is passed false, so messages pushed to the store are not added to this list.
     */
    private final GroupMessageFeed messageListener = new GroupMessageFeed(() -> group, () -> messageList, () -> messageAdapter, false);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_chat;
    }

    public void setup(TeacherChatActivity activity, AoGroup group, AppsAdapter.OnFunctionItemClickListener appClickListener,
                      ChatMessageListener messageClickListener, GroupStatusListener actionListener,
                      TipsListAdapter.OnFunctionItemClickListener tipsClickListener) {
        this.group = group;
        this.actionListener = actionListener;
        this.tipsClickListener = tipsClickListener;
        titleView = findView(R.id.tv_title);
        methodIcon = findView(R.id.iv_method_icon);
        answerButton = findView(R.id.tv_answer_rule);
        cardCountView = findView(R.id.tv_card_count);
        statusView = findView(R.id.tv_chat_status);
        grabBar = findView(R.id.ll_grab_bar);
        grabButton = findView(R.id.tv_grab);
        messageList = findView(R.id.message_list_view);
        chatView = findView(R.id.emoticon_keyboard_view);

        // Made even for a null group, with a null id. The feed still ignores events until a group
        // is set.
        messageAdapter = new ImMessageAdapter(activity, group == null ? null : group.getGroupId(), messageClickListener);
        messageList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        messageList.setAdapter(messageAdapter);

        SimpleCommonUtils.initEmoticonsEditText(chatView.getEtChat());
        chatView.setAdapter(SimpleCommonUtils.getCommonAdapter(activity,
                SimpleCommonUtils.getCommonEmoticonClickListener(chatView.getEtChat())));
        appsGrid = new SimpleAppsGridView(activity, appClickListener);
        chatView.removeFuncView();
        chatView.addFuncView(appsGrid);
        chatView.getBtnSend().setOnClickListener(v -> sendInputText());
        // A finished hold-to-talk recording is sent as a voice message to whichever group is
        // current when it ends.
        chatView.getBtnVoice().setFinishRecorderCallBack((seconds, filePath) -> ChatMessageSender.sendVoice(filePath, this.group, seconds, false));

        grabButton.setOnClickListener(v -> activity.checkH264BeforeGrab());
        findView(R.id.tv_give_up).setOnClickListener(v -> activity.showGiveUpDialog(this.group));
        findView(R.id.tv_ignore).setOnClickListener(v -> {
            if (this.actionListener != null && this.group != null) {
                // Code 3 is sent to the status listener for the ignore button, only when both a
                // listener and a group are present.
                this.actionListener.onGroupStatus(3, this.group);
            }
        });
        // Both views are hidden until setCardCount or startTiming shows them.
        cardCountView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        setGroup(group);
        refreshTips();
    }

    public void setDataBinder(TeacherChatDataBinder binder) {
        this.binder = binder;
    }

    public MessageHandler getMessageListener() {
        return messageListener;
    }

    public AoGroup getGroup() {
        return group;
    }

    public void scrollToBottom() {
        messageListener.scrollToBottom();
    }

    private void sendInputText() {
        String text = chatView.getEtChat().getText() == null ? "" : chatView.getEtChat().getText().toString().trim();
        if (TextUtils.isEmpty(text) || group == null) {
            return;
        }
        ChatMessageSender.sendText(text, group, false);
        chatView.getEtChat().setText("");
        // Posts "send_message" after each text actually sent, so listeners on the bus hear of it.
        EventBus.getDefault().post(new Event("send_message"));
    }

    /**
     * These three statuses are the ones in which the teacher may type.
     */
    private static boolean isAnswering(int status) {
        return status == TeacherStatus.开始答题.getStatus() || status == TeacherStatus.沟通中.getStatus()
                || status == TeacherStatus.提交答案.getStatus();
    }

    /**
     * Takes the group's current state: the grab bar while the question waits for a teacher, the
     * input while it is being answered.
     */
    public void setGroup(AoGroup group) {
        if (group == null) {
            return;
        }
        this.group = group;
        if (appsGrid != null) {
            appsGrid.setShowData(group, true);
        }
        if (grabBar != null) {
            // Only 开始抢答 shows the grab bar. Setting it re-enables the grab button and restores its
            // "抢题" text after a "抢题中…" state.
            boolean waiting = group.getStatus() == TeacherStatus.开始抢答.getStatus();
            grabBar.setVisibility(waiting ? View.VISIBLE : View.GONE);
            setGrabEnabled(waiting);
        }
        // The null checks let setGroup run before setup has found the views.
        if (chatView != null) {
            setInputEnabled(isAnswering(group.getStatus()));
        }
    }

    public void updateGroup(AoGroup group) {
        setGroup(group);
        // Any status other than 沟通中 stops the answering timer. A null group leaves it running.
        if (group != null && group.getStatus() != TeacherStatus.沟通中.getStatus()) {
            stopTiming();
        }
    }

    public void setInputEnabled(boolean enabled) {
        if (enabled) {
            chatView.setClickTrue();
        } else {
            chatView.setClickFalse();
            // Disabling also hides the tips above the input, though tipsQueue keeps its entries.
            chatView.showTips(false, null);
        }
    }

    public void setGrabEnabled(boolean enabled) {
        if (grabButton != null) {
            grabButton.setEnabled(enabled);
            grabButton.setText(enabled ? "抢题" : "抢题中…");
        }
    }

    /**
     * A greeting first (开始答题), then the answering steps (沟通中, 提交答案); no tips otherwise.
     */
    public void refreshTips() {
        if (group == null || chatView == null) {
            return;
        }
        int status = group.getStatus();
        // A one-line greeting at 开始答题, the teacher_answer array at 沟通中 or 提交答案, and an empty list
        // otherwise, which hides the tips.
        if (status == TeacherStatus.开始答题.getStatus()) {
            showTips(Arrays.asList("向学生打个招呼吧！"));
        } else if (status == TeacherStatus.沟通中.getStatus() || status == TeacherStatus.提交答案.getStatus()) {
            setTips(R.array.teacher_answer);
        } else {
            showTips(new ArrayList<>());
        }
    }

    public void setTips(int arrayRes) {
        showTips(Arrays.asList(getContext().getResources().getStringArray(arrayRes)));
    }

    private void showTips(List<String> tips) {
        tipsQueue.clear();
        // The queue is cleared and refilled, never appended, and the adapter gets a copy.
        tipsQueue.addAll(tips);
        chatView.showTips(!tipsQueue.isEmpty(), tipsClickListener);
        chatView.setTipsAdapterInfo(new ArrayList<>(tipsQueue));
    }

    public void setCardCount(int count) {
        if (cardCountView == null) {
            return;
        }
        cardCountView.setText("选师卡：" + count + "次");
        // The text is always updated, but a count of 0 or below hides the view.
        cardCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows how long the question has been answered, on the server-adjusted clock, once a second.
     */
    public void startTiming(AoGroup group) {
        // Cancels any running timer first, so a second call never leaves two timers writing to the
        // view.
        stopTiming();
        if (group == null || statusView == null) {
            return;
        }
        long start = group.getCreateTime();
        // Long.MAX_VALUE as duration means the timer never reaches onFinish in practice. It ticks
        // every second until it is cancelled.
        timer = new CountDownTimer(Long.MAX_VALUE, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is measured from the group's create time to the server time,
                // clamped at 0. For example, 125000 ms gives 125 s and "02:05". Minutes past 99
                // just print more digits.
                long seconds = Math.max(0, (UserSession.getServerTime() - start) / 1000);
                statusView.setText(String.format(Locale.CHINA, "答题用时 %02d:%02d", seconds / 60, seconds % 60));
            }

            @Override
            public void onFinish() {
            }
        };
        statusView.setVisibility(View.VISIBLE);
        timer.start();
    }

    private void stopTiming() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void showSolved() {
        stopTiming();
        // The queue is cleared but the tips view is left to setInputEnabled(false), which hides
        // it.
        tipsQueue.clear();
        setInputEnabled(false);
        statusView.setText("问题已解决");
        statusView.setVisibility(View.VISIBLE);
    }

    public void showTip(String message) {
        printMessage(message);
    }

    public boolean hasImage() {
        return group != null && "1".equals(group.getPicFlag());
    }

    public boolean hasVideo() {
        return group != null && group.getVedioFlag() == 1;
    }

    /**
     * Asks before handing in an answer that lacks the solution picture or video.
     */
    public void showSubmitConfirm(AoGroup group) {
        if (activity == null) {
            return;
        }
        // A method of "4" titles the dialog "提交批改" instead of "提交答案". The message asks for the
        // video when the question has a picture, and for the steps otherwise.
        boolean correct = "4".equals(group.getMethod());
        CommDialog dialog = new CommDialog(activity);
        dialog.setContentTitle(correct ? "提交批改" : "提交答案")
                .setMessage(hasImage() ? "你还没有发送讲解视频，确定提交吗？" : "你还没有发送解题步骤图片或视频，确定提交吗？")
                .setPositiveButton("确定提交", v -> {
                    dialog.dismiss();
                    // Without a binder, confirming only closes the dialog.
                    if (binder != null) {
                        binder.submitAnswer(group);
                    }
                })
                .setCancleButton("再想想", v -> dialog.dismiss())
                .show();
    }

    /**
     * The student's card: nickname, and the 不想遇见 / 期望遇见 choice.
     */
    public void showStudentProfile(String username) {
        if (activity == null) {
            return;
        }
        // Falls back to the username when no nickname is known. The button text flips with
        // blocked, and both choices send code 6.
        String nickname = AvatarProvider.getInstance().getNickname(username, 1);
        CommDialog dialog = new CommDialog(activity);
        dialog.setContentTitle(TextUtils.isEmpty(nickname) ? username : nickname)
                .setMessage(blocked ? "你已选择不想遇见该学生" : "你可以选择不再接收该学生的提问")
                .setPositiveButton(blocked ? "期望遇见" : "不想遇见", v -> {
                    dialog.dismiss();
                    if (actionListener != null && group != null) {
                        actionListener.onGroupStatus(6, group);
                    }
                })
                .setCancleButton("关闭", v -> dialog.dismiss())
                .show();
    }

    /**
     * Pictures the student sent in this conversation, oldest first.
     */
    public ArrayList<String> getStudentImages() {
        ArrayList<String> images = new ArrayList<>();
        if (messageAdapter == null) {
            return images;
        }
        for (AoMessage message : messageAdapter.getDataList()) {
            // Keeps image messages with content whose sender is not the logged-in user, in list
            // order.
            if (message.getType() == ImContentType.Image && !TextUtils.equals(message.getSender(), UserPrefs.getUserName())
                    && !TextUtils.isEmpty(message.getMessage())) {
                images.add(message.getMessage());
            }
        }
        return images;
    }

    public ArrayList<String> getImageUrls() {
        return messageAdapter == null ? new ArrayList<>() : messageAdapter.getImagePaths();
    }

    /**
     * Shows how an explanation video is recorded; onConfirm opens the recorder.
     */
    public void showRecordTips(Runnable onConfirm) {
        if (activity == null) {
            return;
        }
        MaterialDialog dialog = new MaterialDialog(activity);
        dialog.setTitle("录制规则");
        dialog.setMessage(activity.getString(R.string.answer_skill));
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
        dialog.setPositiveButton("开始录制", v -> {
            dialog.dismiss();
            onConfirm.run();
        });
        dialog.show();
    }

    public void showMorePanel() {
        new VoiceInputDialog(getContext()).show();
    }

    /**
     * Sends a failed message again; it moves to the end of the list.
     */
    public void resend(AoMessage message) {
        int index = messageAdapter.getDataList().indexOf(message);
        // A message not in the list is still sent but not moved. A found one is removed and
        // re-added at the end with matching notifications.
        if (index != -1) {
            messageAdapter.getDataList().remove(message);
            messageAdapter.notifyItemRemoved(index);
            messageAdapter.getDataList().add(message);
            messageAdapter.notifyItemInserted(messageAdapter.getDataList().size() - 1);
        }
        GlobalManager.getInstance().getMessageSender().send(message, false);
    }

    public void release() {
        // Cancels the running answering timer; call this when the page goes away.
        stopTiming();
    }
}
