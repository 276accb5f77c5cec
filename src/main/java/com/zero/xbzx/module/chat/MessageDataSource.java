/*
 * Contract for a chat message store: saving, updating and deleting AoMessage entries, per-group
 * unread counts and clearing, group status and count updates, callback registration and reset.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;

import java.util.List;

public interface MessageDataSource {

    void addCallback(GroupDataCallback<AoMessage> back);

    void reset();

    void clearUnread(String gid);

    void updateGroupStatus(AoGroup data, int status);

    void saveMessage(AoMessage msg);

    void deleteMessage(AoMessage msg);

    void updateMessage(AoMessage msg);

    void updateGroupCount(AoGroup data, int status);

    void saveMessages(List<AoMessage> followDBDatas);

    long getUnreadCount(String gid);
}
