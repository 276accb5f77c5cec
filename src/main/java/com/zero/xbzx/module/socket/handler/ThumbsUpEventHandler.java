/*
 * Forwards two socket topics to the EventBus under the same names. "thumbsUpEvent" is sent as a
 * parsed ThumbsUser and "starUpEvent" as a parsed RoomStart, both read from a JSONObject in the
 * first argument.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.ThumbsUser;
import com.zero.xbzx.api.studygroup.bean.RoomStart;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/**
 * These topics are events from the server.
 */
public class ThumbsUpEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[]{
                "thumbsUpEvent",
                "starUpEvent"
        };
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("ThumbsUpEventSocket", "收到服务端socket事件====", topic);
        // Only these two topics are handled; any other non-empty topic is logged and ignored.
        if (TextUtils.equals(topic,"thumbsUpEvent")){
            // Each branch parses args[0] itself, and the topic decides which model class Gson
            // fills.
            JSONObject data = (JSONObject) args[0];
            Logger.debug("ThumbsUpEventSocket",data.toString());
            ThumbsUser thumbsUser = GsonCreator.getGson().fromJson(data.toString(), ThumbsUser.class);
            // The event name matches the socket topic, so listeners subscribe with the same
            // string.
            EventBus.getDefault().post(new Event("thumbsUpEvent",thumbsUser));
        }else if (TextUtils.equals (topic,"starUpEvent")){
            JSONObject data = (JSONObject) args[0];
            Logger.debug("ThumbsUpEventSocket",data.toString());
            RoomStart roomStart = GsonCreator.getGson().fromJson(data.toString(), RoomStart.class);

            EventBus.getDefault().post(new Event("starUpEvent", roomStart));
        }
    }

}
