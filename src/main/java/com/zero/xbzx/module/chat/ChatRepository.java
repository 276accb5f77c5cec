/*
 * Process-wide singleton that builds the chat module's data sources and senders once and hands
 * them out through getters. Its save helpers combine two stores, so a message written through them
 * also refreshes its group's last-message data.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

import java.util.List;

public class ChatRepository {
    private static final ChatRepository INSTANCE = new ChatRepository();
    /**
     * A field initializer, so it is set before the constructor body fills in the other providers.
     */
    private final GroupDataSource groupRepository = GroupDataProvider.getInstance();
    private final MessageDataSource messageStore;
    private final MessageListener messageSender;
    private final NamedListener groupStateProvider;

    private final RoomUserNotifier chatStateProvider;

    private final StudyGroupMessageListener connectionProvider;
    private final StudyGroupDataSource studyGroupDataSource;

    private final StudyGroupMessageDataSource messageDispatcher;
    /**
     * Only set and returned by this class. It starts out null until setChatId is called.
     */
    private String chatId;

    public static ChatRepository getInstance() {
        return INSTANCE;
    }

    private ChatRepository() {
        studyGroupDataSource = StudyGroupDataProvider.getInstance();
        messageStore = MessageDataProvider.getInstance();
        messageDispatcher = StudyGroupMessageStore.getInstance();
        messageSender = ChatMessageSender.getInstance();
        connectionProvider = StudyGroupMessageSender.getInstance();
        groupStateProvider = MessageListenerHub.getInstance();
        chatStateProvider = RoomUserNotifier.getInstance();
    }

    /**
     * Clears only TeacherStatisticInfoCache. The provider instances held here are left as they
     * are.
     */
    public void reset(){
        TeacherStatisticInfoCache.clear();
    }

    public String getChatId() {
        return chatId;
    }

    public GroupDataSource getGroupRepository() {
        return groupRepository;
    }

    public StudyGroupMessageListener getConnectionProvider() {
        return connectionProvider;
    }

    public MessageDataSource getMessageStore() {
        return messageStore;
    }

    public NamedListener getGroupStateProvider() {
        return groupStateProvider;
    }

    public MessageListener getMessageSender() {
        return messageSender;
    }

    public StudyGroupDataSource getStudyGroupDataSource() {
        return studyGroupDataSource;
    }

    public StudyGroupMessageDataSource getMessageDispatcher() {
        return messageDispatcher;
    }

    public RoomUserNotifier getChatStateProvider() {
        return chatStateProvider;
    }

    public void saveMessage(AoMessage message) {
        if (message == null) return;
        messageStore.saveMessage(message);
        groupRepository.updateLastMessage(message);
    }

    /**
     * Only the list's final element becomes the group's last message, so the caller's order
     * decides which one is shown.
     */
    public void saveMessages(List<AoMessage> messages) {
        if (messages == null || messages.isEmpty()) return;
        messageStore.saveMessages(messages);
        groupRepository.updateLastMessage(messages.get(messages.size() - 1));
    }

    /**
     * Passes isForce true for stored messages. sendStudyGroupMessage passes false, after first
     * handing the message to the dispatcher.
     */
    public void saveStudyGroupMessage(StudyGroupChatMessage message) {
        if (message == null) return;
        studyGroupDataSource.onGroupMessage(message, true);
    }

    public void sendStudyGroupMessage(StudyGroupChatMessage message) {
        if (message == null) return;
        messageDispatcher.updateMessage(message);
        studyGroupDataSource.onGroupMessage(message, false);
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }
}
