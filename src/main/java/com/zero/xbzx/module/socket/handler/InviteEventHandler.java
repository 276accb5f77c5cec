/*
 * Handles the invitebackevent push announcing a new quote for a group. The payload's content field
 * holds an Invitation as a JSON string. That Invitation is parsed and posted as
 * teacher_check_money. Its embedded AoGroup then drives a notification, unless the app is in the
 * foreground with that group's chat open.
 */
package com.zero.xbzx.module.socket.handler;

import android.os.Bundle;
import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.Invitation;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 邀请事件通知
 */
public class InviteEventHandler extends SocketEventHandler {
    //消息订阅id
    private static final String TOPIC_INVITE_EVENT = "invitebackevent";

    @Override
    public String[] getTopics() {
        return new String[]{
                TOPIC_INVITE_EVENT
        };
    }

    @Override
    public void onEvent(String eventName, SocketClient client, Object... datas) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debugObjects("SocketInviteEventHandler", "收到服务端socket事件====", eventName);
        Invitation entity = null;
        if (datas != null) {
            JSONObject jsonObject = (JSONObject) datas[0];
            // The Invitation is nested as a JSON string under content, not given as the payload
            // object itself.
            String content = jsonObject.optString("content");

            entity = GsonCreator.getGson().fromJson(content, Invitation.class);

        }
        if (entity == null) {
            return;
        }
        // The switch has a single case; the notification step after it runs for every event that
        // got this far.
        switch (eventName) {
            case TOPIC_INVITE_EVENT:
                Logger.debugObjects("SocketInviteEventHandler", "收到学生端邀请事件==\n", Logger.formatJson(entity.toJson()));
                EventBus.getDefault().post(new Event("teacher_check_money", entity));
                break;
        }

        AoGroup group = entity.getAoGroup();

        //处理通知
        boolean isBackground = ForegroundUtils.isAppInBackground();
        // Notify when in the background, or in the foreground on another chat. For example, with
        // chat g1 open, a quote for g2 still notifies.
        if (isBackground
                || !TextUtils.equals(group.getGroupId(), ChatRepository.getInstance().getChatId())) {
            NotificationMessage notificationMessage = new NotificationMessage(2);
            notificationMessage.setTitle(group.getGroupName());

            notificationMessage.setContent("收到老师报价了！");

            // The whole AoGroup is attached serialized under groupInfo, and the group id is used
            // as the tag.
            Bundle bundle = new Bundle();
            bundle.putSerializable("groupInfo", group);
            notificationMessage.setBundle(bundle);
            notificationMessage.setTag(group.getGroupId());

            UINotification.show(notificationMessage);
        }

    }

}
