/*
 * Callback receiving one StudyGroupChatMessage with a boolean flag per delivery.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

public interface StudyGroupMessageListener {
    void onMessage(StudyGroupChatMessage message, boolean localFlag);
}
