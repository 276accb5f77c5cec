/*
 * Callback interface through which the group chat holders pass work back to their owner: avatar
 * loading, message resend, avatar taps, sending text, long presses on a message and item taps with
 * a position.
 */
package com.zero.xbzx.module.chat.page.adapter.holder.groupChat;

import android.view.View;
import android.widget.ImageView;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;

/**
 * 事件监听
 */
public interface GroupChatActionListener {
    void loadAvatar(ImageView avatarIv, String avatarPath, boolean isTeacher);

    void onMessageResend(StudyGroupChatMessage chatMessage);

    void onAvatarClick(StudyGroupChatMessage chatMessage);

    void onSendText(String text, StudyGroupChatMessage chatMessage);

    void onMessageLongPress(StudyGroupChatMessage chatMessage, View messageView);

    /**消息item点击*/
    void onItemClick(StudyGroupChatMessage chatMessage,int position);
}
