/*
 * Passes six room and timing topics straight to the group state provider, using the first
 * argument's string form as the data; no parsing happens here.
 */
package com.zero.xbzx.module.socket.handler;

import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

/**
 * These topics are events from the server.
 */
public class TimingEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {

        return new String[]{
                "joinRoomEvent",
                "updateTimingEvent",
                "leaveRoomEvent",
                "startTimingEvent",
                "finishTimingEvent",
                "quitTimingEvent"
        };
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        // Events with no arguments are dropped. The trailing true is passed unchanged on every
        // call.
        if (args.length > 0) {
            ChatRepository.getInstance().getGroupStateProvider().onNotify(topic,args[0].toString(),true);
        }
    }

}
