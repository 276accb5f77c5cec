/*
 * Contract for group storage, implemented by GroupDataProvider: persisting, reading and deleting
 * AoGroup rows, updating their last message and new-message flag, and registering
 * GroupDataCallback listeners.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;

import java.util.List;

public interface GroupDataSource {
    /**
     * 刷新daoSession
     */
    void refreshDao();


    void clearNewMessageFlag(String gid);


    void addCallback(GroupDataCallback<AoGroup> back);


    void saveGroups(List<AoGroup> groups, boolean show);


    AoGroup getGroupById(String id);


    void removeCallback(GroupDataCallback<AoGroup> back);


    void saveGroup(AoGroup groupInfo, boolean show);


    void updateLastMessage(AoMessage data);

    void remove(String id);
}
