/*
 * Contract for storing StudyGroupChatMessage entries: save, update, delete, mark read and
 * per-group unread counts, plus GroupDataCallback registration and reset.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

public interface StudyGroupMessageDataSource {
    void addCallback(GroupDataCallback<StudyGroupChatMessage> callback);

    void reset();

    long getUnreadCount(String groupId);

    void saveMessage(StudyGroupChatMessage msg);

    void deleteMessage(StudyGroupChatMessage msg);

    void updateMessage(StudyGroupChatMessage msg);


    void markRead(StudyGroupChatMessage chat);
}
