/*
 * Turns a pushed group-chat withdrawal into a local placeholder message. The payload is parsed
 * into WithdrewMessage, and the stored StudyGroupChatMessage with the same study id and message id
 * is looked up. If found, its type becomes Withdraw and its text becomes the nickname followed by
 * the withdrawal notice. It is then handed to ChatRepository and broadcast as
 * receive_chat_message.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.WithdrewMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.greendao.gen.StudyGroupChatMessageDao;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 群聊撤回事件通知
 */
public class GroupWithdrawEventHandler extends SocketEventHandler {
    /**
     * Topic under which the server delivers group-chat withdrawals.
     */
    private static final String TOPIC_GROUP_CHAT_WITHDRAW_EVENT = "withdrawBroker";

    @Override
    public String[] getTopics() {
        return new String[]{
                TOPIC_GROUP_CHAT_WITHDRAW_EVENT
        };
    }

    @Override
    public void onEvent(String eventName, SocketClient client, Object... data) {
        Logger.debugObjects("SocketGroupChatWithdrawEventHandler", "收到服务端socket群聊撤回事件通知====", eventName);
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (data != null) {
            JSONObject json = (JSONObject) data[0];
            WithdrewMessage message = GsonCreator.getGson().fromJson(json.toString(), WithdrewMessage.class);
            // An empty nickname drops the event, because the placeholder text is built from it.
            if (message == null || TextUtils.isEmpty(message.getNickname())) {
                return;
            }

            // Study id and message id together select one message; when nothing matches, unique()
            // yields null and nothing is changed.
            StudyGroupChatMessage needRevokeMessage = DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().queryBuilder()
                    .where(StudyGroupChatMessageDao.Properties.StudyId.eq(message.getGroupId()))
                    .where(StudyGroupChatMessageDao.Properties.Id.eq(message.getMessageId()))
                    .orderAsc(StudyGroupChatMessageDao.Properties.CreateTime)
                    .build()
                    .unique();
            if (needRevokeMessage != null) {
                needRevokeMessage.setType(ImContentType.Withdraw);
                // Set again from the payload; it is the same id the message was looked up by.
                needRevokeMessage.setId(message.getMessageId());
                needRevokeMessage.setMessage(message.getNickname() + "撤回了一条消息");

                //保存消息
                ChatRepository.getInstance().sendStudyGroupMessage(needRevokeMessage);

                //广播消息
                EventBus.getDefault().post(new Event("receive_chat_message", needRevokeMessage));
            }
        }
    }
}
