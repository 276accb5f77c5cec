package com.zero.xbzx.module.chat.page.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.im.page.binder.TeacherChatDataBinder;
import com.zero.xbzx.module.im.page.view.TeacherChatViewDelegate;
import com.zero.xbzx.ui.chatview.TipsListAdapter;

/**
 * Keeps the teacher chat's group current and switches the page between chatting (messages, input
 * and tips) and looking at a question that is not being answered (no input).
 */
public class TeacherChatHelper {

    /**
     * chatType of a question chat in the message store.
     */
    private static final int QUESTION_CHAT = 1001;

    private final TeacherChatDataBinder binder;
    private final TeacherChatViewDelegate viewDelegate;
    private final TipsListAdapter.OnFunctionItemClickListener tipsClickListener;
    private AoGroup group;

    /**
     * Group changes of the open group (pushed or answered by the server) replace the helper's copy.
     */
    private final EventHandler groupListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event.getParams() == null || event.getParams().length == 0 || !(event.getParams()[0] instanceof AoGroup)) {
                return;
            }
            AoGroup changed = (AoGroup) event.getParams()[0];
            if (group != null && TextUtils.equals(group.getGroupId(), changed.getGroupId())) {
                group = changed;
            }
        }

        @Override
        public String getTag() {
            return "teacher_answer_event";
        }
    };

    public TeacherChatHelper(TeacherChatDataBinder binder, TeacherChatViewDelegate viewDelegate,
                             TipsListAdapter.OnFunctionItemClickListener tipsClickListener) {
        this.binder = binder;
        this.viewDelegate = viewDelegate;
        this.tipsClickListener = tipsClickListener;
    }

    public void start() {
        viewDelegate.setDataBinder(binder);
        EventBus.getDefault().register(groupListener);
    }

    public void stop() {
        EventBus.getDefault().unregister(groupListener);
    }

    public void setGroup(AoGroup group) {
        this.group = group;
    }

    public AoGroup getGroup() {
        return group;
    }

    /**
     * Chat mode opens the group's conversation (its stored messages, or the server's record) and
     * takes input; otherwise the conversation is only shown.
     */
    public void setChatMode(boolean isChat) {
        if (group == null) {
            return;
        }
        if (isChat) {
            ChatRepository.getInstance().getMessageStore().updateGroupCount(group, QUESTION_CHAT);
            viewDelegate.setGroup(group);
            viewDelegate.refreshTips();
            viewDelegate.chatView.showTips(!viewDelegate.tipsQueue.isEmpty(), tipsClickListener);
        } else {
            viewDelegate.setInputEnabled(false);
        }
    }

    /**
     * Asks the server for the group's state again (the "刷新" tip).
     */
    public void refresh() {
        if (group != null) {
            binder.refreshGroup(group.getGroupId());
        }
    }
}
