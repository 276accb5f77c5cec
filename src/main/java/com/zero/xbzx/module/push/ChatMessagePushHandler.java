/*
 * Turns a code 1 push into a stored chat message, followed by either an in-app event or a system
 * notification. The payload is parsed as an AoMessage, and its group is looked up through
 * ChatRepository. A message whose group is unknown locally is dropped before it is stored. When
 * the group is the chat currently open and the top activity is a Marker, the message goes to the
 * chat screen by event. Otherwise a notification titled with the group name shows the unread count
 * and the text, tagged with the group id.
 */
package com.zero.xbzx.module.push;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.Marker;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

public class ChatMessagePushHandler extends PushHandler {
    private String[] pushTopics = new String[]{
      "com.zerone.xbzx.push_message"
    };

    /**
     * Fallback text for messages without text: voice, video and image get a bracketed label, and
     * every other type gets the generic new-message text.
     */
    private String describeContentType(ImContentType imContentType) {
        switch (imContentType) {
            case Voice:
                return "[语音消息]";
            case Video:
                return "[视频消息]";
            case Image:
                return "[图片消息]";
        }

        return "新消息";
    }

    @Override
    public String[] getActions() {
        return pushTopics;
    }

    @Override
    public void handle(String action, String topic, MessageEnvelope envelope) {
        Logger.debugObjects("PushHandler", action, "\n", topic, envelope.toString());
        if (envelope.getPayload() != null) {
            String content = envelope.getPayload().toString();
            Logger.debugObjects("PushHandler", "聊天消息推送===\n", Logger.formatJson(content));
            AoMessage message = GsonCreator.getGson().fromJson(content, AoMessage.class);
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            // The lookup happens before the insert, so a message for a group not known locally
            // returns without being saved.
            AoGroup group = ChatRepository.getInstance().getGroupRepository().getGroupById(message.getGroupId());
            if (group == null)
                return;
            DatabaseManager.getInstance().getDaoSession().getAoMessageDao().insertOrReplace(message);
            // Both conditions must hold: the open chat id must equal this group, and the
            // foreground activity must implement Marker; otherwise a notification is shown instead
            // of the event.
            if (TextUtils.equals(group.getGroupId(), ChatRepository.getInstance().getChatId()) && topActivity instanceof Marker) {
                EventBus.getDefault().post(new Event("receive_chat_message", message));
                return;
            }
            NotificationMessage m = new NotificationMessage(2);
            m.setTitle(group.getGroupName());
            long unreadCount = ChatRepository.getInstance().getMessageStore().getUnreadCount(message.getGroupId());
            String msg = TextUtils.isEmpty(message.getMessage()) ? describeContentType(message.getType()) : message.getMessage();
            // The count prefix appears only above 1: for example, a count of 3 with text hi gives
            // (3条)hi, while a count of 1 gives just hi.
            m.setContent((unreadCount > 1 ? ("(" + unreadCount + "条)") : "") + msg);
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupInfo", group);
            m.setBundle(bundle);
            m.setTag(message.getGroupId());
            UINotification.show(m);
        }
    }

    @Override
    public boolean accepts(String code) {
        return "1".equals(code);
    }
}
