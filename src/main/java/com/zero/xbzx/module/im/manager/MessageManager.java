package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.MessageDataSource;

/**
 * Messages of the chat screens, kept in the app's message store (ChatRepository). One handler at a
 * time hears the store; setting another replaces it, null detaches the screen.
 */
public class MessageManager {

    private MessageDataSource store() {
        return ChatRepository.getInstance().getMessageStore();
    }

    public void setMessageHandler(MessageHandler handler) {
        store().addCallback(handler);
    }

    public void setMessageListener(MessageHandler listener) {
        setMessageHandler(listener);
    }

    public void clearUnread(String groupId) {
        store().clearUnread(groupId);
    }

    public void deleteMessage(AoMessage message) {
        if (message != null) {
            store().deleteMessage(message);
        }
    }

    /**
     * The user left the group's chat: what was shown counts as read, and the lists hear of it when
     * there was something unread.
     */
    public void onLeaveGroup(String groupId) {
        if (groupId == null) {
            return;
        }
        if (store().getUnreadCount(groupId) > 0) {
            store().clearUnread(groupId);
            EventBus.getDefault().post(new Event("event_group_message_unread", false));
        }
    }
}
