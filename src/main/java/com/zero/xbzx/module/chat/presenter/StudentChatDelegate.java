/*
 * Runs the student chat screen's logic: it keeps the current group and moves it into the chat view
 * and the message data binder. bindGroup or initGroup must set the group first, because most
 * handlers and updateStatusView dereference it. registerListeners subscribes eleven event handlers
 * to the EventBus, and unregisterListeners removes the same instances. The handlers react only to
 * events for this group, for example status changes, invitations, appeals, avatar syncs and
 * refunds. updateStatusView picks the timers, tips and input mode that match the group status, and
 * checkGroupStatus may ask the socket to re-dispatch a question left waiting for over fifteen
 * minutes.
 */
package com.zero.xbzx.module.chat.presenter;

import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.Invitation;
import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.chat.view.StudentChatView;
import com.zero.xbzx.module.publicservice.StudentChatDataBinder;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupEvaluationHelper;
import com.zero.xbzx.module.event.AskRefundListener;
import com.zero.xbzx.module.event.EvaluationNoListener;
import com.zero.xbzx.module.event.EvaluationSuccessListener;
import com.zero.xbzx.module.event.TeacherCheckMoneyListener;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.avatar.AvatarProvider;
import com.zero.xbzx.ui.chatview.TipsListAdapter;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Student chat page logic delegate class.
 */
public class StudentChatDelegate {
    /**
     * Static and shared across instances. It is set from the status in checkGroupStatus (status >=
     * 5) and in the group-change handler (status >= 已经解决).
     */
    public static boolean groupSolved;

    private AoGroup group;

    private StudentChatDataBinder chatAdapter;
    private StudentChatView chatView;
    private TipsListAdapter.OnFunctionItemClickListener functionClickListener;
    private StudentChatActivity activity;

    /**
     * Reacts to "group_changed" events. The first event parameter must be an AoGroup, and events
     * for other group ids are ignored.
     */
    private EventHandler groupChangeListener = new EventHandler() {
        @Override
        public String getTag() {
            return "group_changed";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                AoGroup changedGroup = (AoGroup) event.getParams()[0];
                if (changedGroup != null && changedGroup.getGroupId().equals(group.getGroupId())) {
                    Logger.debugObjects("StudentChatActivityDelegate", "聊天页面收到分组变更事件==\n", Logger.formatJson(changedGroup.toJson()));
                    // These status-specific steps run only on an actual status change and compare
                    // the incoming status with the group held before the update.
                    if (changedGroup.getStatus() != group.getStatus()) {
                        if (changedGroup.getStatus() == StudentStatus.选定老师.getStatus()) {
                            chatView.notifyMessagesChanged();
                        } else if (changedGroup.getStatus() == StudentStatus.系统定价支付成功.getStatus()) {
                            Logger.debug("StudentChatActivityDelegate", "删除问题超时数据==");
                            // Once 系统定价支付成功 is reached, 1001 is passed to updateGroupCount for
                            // this group, the same value checkGroupStatus uses.
                            ChatRepository.getInstance().getMessageStore().updateGroupCount(group, 1001);
                        }
                        // The teacher dialog stays open only while the new status is 发布问题 or
                        // 系统定价支付成功; any other new status closes it.
                        if (changedGroup.getStatus() != StudentStatus.发布问题.getStatus() && changedGroup.getStatus() != StudentStatus.系统定价支付成功.getStatus()) {
                            chatView.dismissTeacherDialog();
                        }
                    }

                    // The previous group is saved first because updateGroup overwrites the field,
                    // and the tcomment and picFlag checks below need the old values.
                    AoGroup old = group;
                    updateGroup(changedGroup);
                    groupSolved = changedGroup.getStatus() >= StudentStatus.已经解决.getStatus();
                    if (groupSolved) {
                        chatView.notifyMessagesChanged();
                    }
                    // Refreshes the student evaluation only on the change to tcomment == 1, not on
                    // every event where it is already 1.
                    if (old.getTcomment() != 1 && changedGroup.getTcomment() == 1) {
                        chatView.updateStudentEval();
                    }
                    // Rebinds the view, reruns updateStatusView and reloads the messages for the
                    // new group state.
                    bindGroup(changedGroup, true);
                    // For method "4" groups, a change in picFlag between the old and new group
                    // redraws the input area.
                    if ("4".equals(old.getMethod())) {
                        if (!TextUtils.equals(old.getPicFlag(), changedGroup.getPicFlag())) {
                            chatView.refreshInputArea(true);
                        }
                    }
                }
            }
        }
    };

    /**
     * Each invitation is checked against the current group id in onInvitation.
     */
    private TeacherCheckMoneyListener invitationListener = new TeacherCheckMoneyListener(invitation -> {
        onInvitation(invitation);
    });

    private EventHandler voiceEndListener = new EventHandler() {
        @Override
        public String getTag() {
            return "voice_end";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams() != null) {
                // Takes the first parameter as the recognised text and puts it into the input box.
                // A null text is ignored.
                String content = (String) event.getParams()[0];
                if (chatView != null && content != null) {
                    chatView.setInputText(content);
                }
            }
        }
    };

    private AskRefundListener appealListener = new AskRefundListener(appeal -> {
        onAppeal(appeal);
    });

    private EvaluationSuccessListener commentListener = new EvaluationSuccessListener(comment -> {
        onComment(comment);
    });

    private EvaluationNoListener groupListener = new EvaluationNoListener(group -> {
        onGroupUpdate(group);
    });

    private EventHandler scrollListener = new EventHandler() {
        @Override
        public String getTag() {
            return "group_scroll_chat_bottom";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                int count = (int) event.getParams()[0];
                // Only a count of exactly 3 clears the progress flag; other counts do nothing.
                if (count == 3) {
                    chatView.clearProgressFlag();
                }
            }
        }
    };

    private EventHandler adapterPositionListener = new EventHandler() {
        @Override
        public String getTag() {
            return "notify_adpter_positon";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                // The first parameter is an int position passed straight to the view's refresh.
                int position = (int) event.getParams()[0];
                chatView.refreshGroupAt(position);
            }
        }
    };

    private EventHandler avatarSyncListener = new EventHandler() {
        @Override
        public String getTag() {
            return "avatar_sync_finish";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                String student = (String) event.getParams()[0];
                // Acts only when the synced user is this group's receiver, then redraws messages,
                // teacher name and avatar.
                if (student.equals(group.getRecevier())) {
                    Logger.debugObjects("StudentChatActivityDelegate", "更新学生端列表刷新头像===", student);
                    chatView.notifyMessagesChanged();

                    chatView.bindTeacherName();
                    chatView.bindTeacherAvatar();
                }
            }
        }
    };

    private EventHandler refundListener = new EventHandler() {
        @Override
        public String getTag() {
            return "ask_refund_student";
        }

        // Ignores the event contents; it switches the input mode by method ("4" or other) and
        // resets the keyboard.
        @Override
        public void onEvent(Event event) {
            if (TextUtils.equals(group.getMethod(), "4")) {
                chatView.showInputMode(R.string.chat_mode_good_teacher);
            } else {
                chatView.showInputMode(R.string.chat_mode_badge_intro);
            }
            chatView.emoticonKeyboard.reset();
        }
    };

    private EventHandler messageChangeListener = new EventHandler() {
        @Override
        public String getTag() {
            return "receive_message_change";
        }

        @Override
        public void onEvent(Event event) {
            if (event != null && event.getParams().length > 0) {
                AoGroup agroup = (AoGroup) event.getParams()[0];
                if (agroup != null && agroup.getGroupId().equals(group.getGroupId())) {
                    // Sets the activity's static current group and the message adapter's group.
                    // This delegate's own group field is left unchanged.
                    StudentChatActivity.currentGroup = agroup;
                    chatView.messageAdapter.setGroup(agroup);
                }
            }
        }
    };

    /**
     * Does not set the group. bindGroup or initGroup must run before any registered handler fires,
     * or the group dereferences fail.
     */
    StudentChatDelegate(StudentChatActivity activity, StudentChatDataBinder studentChatAdapter, StudentChatView studentChatView, TipsListAdapter.OnFunctionItemClickListener functionClickListener) {
        this.chatAdapter = studentChatAdapter;
        this.chatView = studentChatView;
        this.functionClickListener = functionClickListener;
        this.activity = activity;
    }

    // Update UI and timer state based on group status
    private void updateStatusView() {
        // Clears tips and cancels all timers first, so each call starts from a blank state before
        // one branch sets it up. Earlier branches take precedence.
        chatView.emoticonKeyboard.showTips(false, null);
        chatView.cancelAllTimers();
        if (group.getStatus() == StudentStatus.发布问题.getStatus() || group.getStatus() == StudentStatus.系统定价支付成功.getStatus()) {
            // Elapsed time is measured with server time. Example: a group created 100000 ms ago
            // fails the 30000 ms check, passes the 150000 ms check and starts the second wait
            // timer. Beyond 450000 ms the whole chat is reloaded instead.
            long waitTime = UserSession.getServerTime() - group.getCreateTime();
            if (waitTime <= 30000L) {
                chatView.startFirstWaitTimer();
            } else if (waitTime <= 150000) {
                chatView.startSecondWaitTimer();
            } else if (waitTime <= 450000) {
                chatView.startReminderTimer(false, group.getQuizTime());
            } else {
                activity.refreshChatData();
            }
        } else if (group.getStatus() == StudentStatus.超时未确认.getStatus() || group.getStatus() == StudentStatus.超时解决.getStatus()) {
            if (TextUtils.equals(group.getMethod(), "4")) {
                chatView.showInputMode(R.string.chat_mode_good_teacher);
            } else {
                chatView.showInputMode(R.string.chat_mode_badge_intro);
            }
        } else if (group.getStatus() == StudentStatus.抢答超时.getStatus()) {
            // Both buttons of the re-ask layout lead to reAskQuestion with the current group.
            chatView.showReAskLayout(v -> onAskRefund(v), v -> onCancelAsk(v));
        } else if (group.getStatus() == StudentStatus.撤销问题.getStatus()) {
            chatView.showQuestionCancelled(group);
        } else if (group.getStatus() < StudentStatus.已经解决.getStatus() || group.getStatus() == StudentStatus.系统定价支付成功.getStatus()) {
            // Reached for statuses below 已经解决 that no earlier branch matched: this starts the
            // teacher timeout timer and shows the live chat input.
            chatView.startTeacherTimeoutTimer(group.getQuizTime());
            chatView.updateTipsForStatus();
            chatView.emoticonKeyboard.showChatView();
        } else {
            if (TextUtils.equals(group.getMethod(), "4")) {
                chatView.showInputMode(R.string.chat_mode_good_teacher);
            } else {
                chatView.showInputMode(R.string.chat_mode_badge_intro);
            }
        }
        if (!TextUtils.isEmpty(group.getRecevier())) {
            // Syncs the receiver's avatar (type 2) when a teacher has just been chosen or no
            // avatar is cached yet.
            if (group.getStatus() == StudentStatus.选定老师.getStatus() || (TextUtils.isEmpty(AvatarProvider.getInstance().getAvatar(group.getRecevier(), 2)))) {
                AvatarProvider.getInstance().syncAvatar(group.getRecevier(), 2);
            }
        }
        // Add-money messages are removed in every status except 系统定价支付成功, which shows the matching
        // title instead.
        if (group.getStatus() != StudentStatus.系统定价支付成功.getStatus()) {
            chatView.deleteAddMoneyMessages();
        } else {
            chatView.titleView.setText("正在匹配老师…");
        }
    }

    private void onAskRefund(View view) {
        chatView.reAskQuestion(group);
    }

    private void onCancelAsk(View view) {
        chatView.reAskQuestion(group);
    }

    private void onInvitation(Invitation invitation) {
        // Ignores invitations whose group is missing or has another id. Otherwise it updates the
        // group and reloads its messages.
        if (invitation != null && invitation.getAoGroup() != null && invitation.getAoGroup().getGroupId().equals(group.getGroupId())) {
            updateGroup(invitation.getAoGroup());
            chatAdapter.loadGroupMessages(group);
        }
    }

    private void onAppeal(AoStudentAppeal studentAppeal) {
        if (chatView != null) {
            if (TextUtils.equals(group.getMethod(), "4")) {
                chatView.showInputMode(R.string.chat_mode_good_teacher);
            } else {
                chatView.showInputMode(R.string.chat_mode_badge_intro);
            }
            // Appends the appeal's last message to the chat after switching the input mode.
            chatView.addMessage(studentAppeal.getAoGroup().getLastMessage());
            chatView.emoticonKeyboard.reset();
        }
    }

    private void onComment(CommentRequestParams commentRequestParams) {
        if (chatView != null && chatAdapter != null) {
            // Passes this delegate to the binder together with the current group and false.
            chatAdapter.refreshStudentGroup(group, StudentChatDelegate.this, false);
        }
    }

    private void onGroupUpdate(AoGroup group) {
        if (chatView != null) {
            // Uses the group from the event, which shadows the field, not this delegate's current
            // group.
            GroupEvaluationHelper.getInstance().handleGroupEvaluate(group);
        }
    }

    AoGroup getGroup() {
        return group;
    }

    /**
     * With flag false, it updates the stored count with 1001 and shows the ended input mode. With
     * flag true, it rebinds the group and may re-send the question.
     */
    void checkGroupStatus(boolean flag) {
        groupSolved = group.getStatus() >= 5;
        if (!flag) {
            ChatRepository.getInstance().getMessageStore().updateGroupCount(group, 1001);
            if (TextUtils.equals(group.getMethod(), "4")) {
                chatView.showInputMode(R.string.chat_mode_good_teacher);
            } else {
                chatView.showInputMode(R.string.chat_mode_badge_intro);
            }
        } else {
            bindGroup(group, true);
            // Skipped in debug mode. Unlike updateStatusView, this uses the device clock, not
            // server time.
            if (!ConfigFacade.isDebugMode()) {
                int status = group.getStatus();
                long now = System.currentTimeMillis();
                long createTime = group.getCreateTime();
                long fifteenMinutes = TimeUnit.MINUTES.toMillis(15);
                long handleTime = now - createTime;
                // For status 0 or 1 only. Example: created 20 minutes ago gives 1200000 ms, more
                // than 900000 ms, so a "groupagainevent" with {"groupId": id} is sent over the
                // socket.
                if (status == 0 || status == 1) {
                    if (handleTime > fifteenMinutes) {
                        try {
                            JSONObject jo = new JSONObject();
                            jo.putOpt("groupId", group.getGroupId());
                            SocketManager.getInstance().sendChatMessageEvent("groupagainevent", jo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * A null group clears the field and skips all view work. Otherwise it refreshes header, status
     * view and messages, in that order.
     */
    public void bindGroup(AoGroup group, boolean refresh) {
        this.group = group;
        if (group != null) {
            chatView.initGroupInfo(group);
            updateStatusView();
            chatAdapter.loadGroupMessages(group);
        }
    }

    /**
     * Registers the eleven handler fields. unregisterListeners removes the same instances, so the
     * two calls must be paired to stop events reaching a gone screen.
     */
    void registerListeners() {
        EventBus.getDefault().register(groupChangeListener);
        EventBus.getDefault().register(invitationListener);
        EventBus.getDefault().register(commentListener);
        EventBus.getDefault().register(voiceEndListener);
        EventBus.getDefault().register(appealListener);
        EventBus.getDefault().register(groupListener);
        EventBus.getDefault().register(avatarSyncListener);
        EventBus.getDefault().register(refundListener);
        EventBus.getDefault().register(messageChangeListener);
        EventBus.getDefault().register(scrollListener);
        EventBus.getDefault().register(adapterPositionListener);
    }

    /**
     * Passes the group to the view and the binder without redrawing the status or reloading
     * messages; callers do that where needed.
     */
    void updateGroup(AoGroup group) {
        this.group = group;
        chatView.updateGroup(group);
        chatAdapter.setGroup(group);
    }

    void unregisterListeners() {
        EventBus.getDefault().unregister(groupChangeListener);
        EventBus.getDefault().unregister(invitationListener);
        EventBus.getDefault().unregister(commentListener);
        EventBus.getDefault().unregister(voiceEndListener);
        EventBus.getDefault().unregister(appealListener);
        EventBus.getDefault().unregister(groupListener);
        EventBus.getDefault().unregister(avatarSyncListener);
        EventBus.getDefault().unregister(refundListener);
        EventBus.getDefault().unregister(messageChangeListener);
        EventBus.getDefault().unregister(scrollListener);
        EventBus.getDefault().unregister(adapterPositionListener);
    }

    /**
     * Unlike bindGroup, this does not load messages. It also refreshes tips, evaluation layouts
     * and service confirmation from the group's flags, and a null group leaves the current state
     * unchanged.
     */
    public void initGroup(AoGroup group) {
        if (group != null) {
            this.group = group;
            chatView.initGroupInfo(group);
            chatView.updateTips();
            updateStatusView();
            if (group.getTcomment() == 1) {
                chatView.updateStudentEval();
            }
            if (group.getScomment() == 1) {
                chatView.updateEvaluateLayout();
            }
            if (group.isSerTag()) {
                chatView.updateServiceConfirmView();
            }

        }
    }
}
