/*
 * Receives study-group chat messages on "groupmessageevent" and parses the first socket argument
 * into a StudyGroupChatMessage. The message is flagged new and handed to ChatRepository, then
 * "receive_chat_message" is broadcast so chat screens can show it. Sign-in messages also raise
 * "group_action_event" before the repository call. Malformed JSON is caught and printed instead of
 * propagating.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/** 小组消息 处理 */
public class GroupMessageHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
        return new String[] {"groupmessageevent"};
    }

    @Override
    public void onEvent(String eventName, SocketClient socketClient, Object... args) {
        if(TextUtils.isEmpty(eventName)){
            return;
        }

        // A null args array ends processing before any parsing; the catch below covers only
        // JsonSyntaxException, so a first argument that is not a JSONObject still fails at the
        // cast.
        if(args == null){
            return;
        }

        switch (eventName){
            case "groupmessageevent":
                try {
                    JSONObject data = (JSONObject) args[0];
                    StudyGroupChatMessage chatMessage = GsonCreator.getGson().fromJson(data.toString(), StudyGroupChatMessage.class);
                    Logger.debugObjects(
                            "SocketServerEvent", "收到群聊天消息====\n", Logger.formatJson(chatMessage.toJson()));
                    chatMessage.setNewMessage(true);

                    // The sign-in event is posted before the message reaches ChatRepository, so
                    // listeners see the action ahead of the stored chat entry.
                    if (chatMessage.getType() == ImContentType.SignIn){
                        EventBus.getDefault()
                                .post(new Event("group_action_event",chatMessage));
                    }
                    ChatRepository.getInstance().sendStudyGroupMessage(chatMessage);
                    EventBus.getDefault().post(new Event("receive_chat_message", chatMessage));

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
