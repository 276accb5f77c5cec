package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.im.page.helper.ChatSessionManager;

/**
 * Entry to the chat layer for the chat screens: groups, messages, sending, calls and the group on
 * screen, all kept by ChatRepository.
 */
public class GlobalManager {

    private static volatile GlobalManager instance;

    private final GroupManager groupManager = new GroupManager();
    private final MessageManager messageManager = new MessageManager();
    private final MessageSender messageSender = new MessageSender();
    private final CallManager callManager = new CallManager();

    public static GlobalManager getInstance() {
        if (instance == null) {
            synchronized (GlobalManager.class) {
                if (instance == null) {
                    instance = new GlobalManager();
                }
            }
        }
        return instance;
    }

    /**
     * The group whose chat is on screen (null: none); pushes and socket events for it are not
     * notified but shown.
     */
    public void setCurrentGroupId(String groupId) {
        ChatRepository.getInstance().setChatId(groupId);
    }

    /**
     * Stores a message made on this device and makes it the group's latest.
     */
    public void addMessage(AoMessage message) {
        ChatRepository.getInstance().saveMessage(message);
    }

    public GroupManager getGroupCache() {
        return groupManager;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public MessageManager getMessageCenter() {
        return messageManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public MessageSender getMessageSender() {
        return messageSender;
    }

    public CallManager getCallManager() {
        return callManager;
    }

    /**
     * The chat session on screen.
     */
    public ChatSessionManager getCurrentSession() {
        return ChatSessionManager.getInstance();
    }

    /**
     * The sender of messages already built (same as getMessageSender()).
     */
    public MessageSender getChatManager() {
        return messageSender;
    }
}
