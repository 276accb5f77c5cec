/*
 * Saves test question-and-answer messages pushed on "testmessageevent". The payload is parsed into
 * an AoMessage, stamped with the local receive time and stored through ChatRepository's message
 * store. No event or notification is produced.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 测试问答消息
 */
public class TestMessageEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[]{"testmessageevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }

        Logger.debugObjects("SocketServerEvent", "收到服务端" + "socket" + "客户端测试问答消息相关事件====", topic);
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            AoMessage model = GsonCreator.getGson().fromJson(data.toString(), AoMessage.class);
            // A null model ends handling before anything is logged or stored.
            if (model == null) {
                return;
            }

            Logger.debugObjects("SocketServerEvent", "收到服务端测试问答消息", "\n", model.toJson());
            // This replaces any creation time in the payload with the device clock, so the stored
            // time reflects arrival on this device.
            model.setCreateTime(System.currentTimeMillis());
            ChatRepository.getInstance().getMessageStore().saveMessage(model);
        }
    }

}
