package com.zero.xbzx.module.chat;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;

/**
 * Hands socket events that only screens care about (the study-room timing events) to the app's
 * event bus: onNotify(event, payload, fromSocket) posts an Event tagged with the socket event name
 * whose parameters are the payload text and the flag, so a screen registers an EventHandler with
 * that tag (e.g. "joinRoomEvent", "finishTimingEvent").
 */
public class MessageListenerHub implements NamedListener {

    private static final MessageListenerHub INSTANCE = new MessageListenerHub();

    private MessageListenerHub() {
    }

    public static MessageListenerHub getInstance() {
        return INSTANCE;
    }

    @Override
    public void onNotify(String event, String payload, boolean fromSocket) {
        if (event == null) {
            return;
        }
        EventBus.getDefault().post(new Event(event, payload, fromSocket));
    }
}
