/*
 * Contract for a StudyGroup store: callback registration, reset, and entry points for group
 * changes and incoming StudyGroupChatMessage items.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

public interface StudyGroupDataSource {
    void addCallback(GroupDataCallback<StudyGroup> callback);

    void reset();

    void onGroupChanged(StudyGroup data, boolean changed);

    void onGroupMessage(StudyGroupChatMessage msg, boolean follow);
}
