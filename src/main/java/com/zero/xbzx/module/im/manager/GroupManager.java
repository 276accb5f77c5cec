package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.module.chat.ChatRepository;

/**
 * The chat groups (questions) held by the app's group store.
 */
public class GroupManager {

    public AoGroup getGroup(String groupId) {
        return ChatRepository.getInstance().getGroupRepository().getGroupById(groupId);
    }

    public void remove(String groupId) {
        ChatRepository.getInstance().getGroupRepository().remove(groupId);
    }
}
