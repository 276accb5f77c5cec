/*
 * Receives one-to-one chat messages on "singlemessageevent" and parses them into
 * StudyGroupChatMessage. Each message is flagged as new and handed to
 * ChatRepository.sendStudyGroupMessage. The same object is then broadcast as
 * "receive_chat_message". getTopics also fetches the StudyGroup and UnReadMessage DAOs from the
 * DaoSession each time it is called.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONObject;

import net.socket.client.SocketClient;

public class SingleMessageEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        // The returned DAOs are discarded; these two calls only make the session produce them
        // before the topic list is returned.
        DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
        DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();
        return new String[]{"singlemessageevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        if (args == null) {
            return;
        }
        switch (topic) {
            case "singlemessageevent":
                JSONObject object = (JSONObject) args[0];
                StudyGroupChatMessage chatMessage = GsonCreator.getGson().fromJson(object.toString(), StudyGroupChatMessage.class);
                Logger.debugObjects("SocketServerEvent", "收到单聊消息==\n", Logger.formatJson(chatMessage.toJson()));
                // The flag is set before the repository call and the event, so both receive the
                // message already marked as new.
                chatMessage.setNewMessage(true);
                Logger.debugObjects("SocketServerEvent", "收到单聊消息修改后的==\n", chatMessage.getIsMyChat());
                ChatRepository.getInstance().sendStudyGroupMessage(chatMessage);
                // The same instance is posted after the repository call, so listeners see any
                // changes the repository made to it.
                EventBus.getDefault().post(new Event("receive_chat_message", chatMessage));
                break;
            default:
                break;
        }
    }

}
