package com.zero.xbzx.module.chat.page.presenter;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.im.page.binder.ChatDataBinder;
import com.zero.xbzx.module.im.page.view.ChatViewDelegate;

/**
 * Keeps the chat's group current and switches the page between chatting (messages and input) and
 * only looking at the conversation.
 */
public class ChatPresenter {

    /**
     * chatType of a question chat in the message store.
     */
    private static final int QUESTION_CHAT = 1001;

    private final ChatDataBinder binder;
    private final ChatViewDelegate viewDelegate;
    private AoGroup group;

    /**
     * A change of the open group (pushed, or answered by the server) replaces the copy here and
     * on screen.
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
                viewDelegate.updateGroup(changed);
            }
        }

        @Override
        public String getTag() {
            return "group_changed";
        }
    };

    public ChatPresenter(ChatDataBinder binder, ChatViewDelegate viewDelegate) {
        this.binder = binder;
        this.viewDelegate = viewDelegate;
    }

    public void start() {
        binder.setView(viewDelegate);
        EventBus.getDefault().register(groupListener);
    }

    public void setGroup(AoGroup group) {
        this.group = group;
    }

    public AoGroup getGroup() {
        return group;
    }

    /**
     * The conversation (stored messages, or the server's record) is shown either way; only chat
     * mode takes input.
     */
    public void setChatMode(boolean isChat) {
        if (group == null) {
            return;
        }
        ChatRepository.getInstance().getMessageStore().updateGroupCount(group, QUESTION_CHAT);
        viewDelegate.updateInputState(isChat);
    }

    /**
     * Asks the server for the group's state again.
     */
    public void handleOption() {
        if (group != null) {
            binder.refreshGroup(viewDelegate, group.getGroupId());
        }
    }

    public void destroy() {
        EventBus.getDefault().unregister(groupListener);
    }
}
