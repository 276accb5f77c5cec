package com.zero.xbzx.module.im.manager;

import com.zero.xbzx.api.chat.model.message.AoMessage;

/**
 * Sends a message that is already built (e.g. a failed one tapped to send again) through the
 * app's sender: upload if needed, then the socket.
 */
public class MessageSender {

    public void send(AoMessage message, boolean inTest) {
        com.zero.xbzx.module.chatbase.manager.GlobalManager.getInstance().getMessageService().resend(message, inTest);
    }

    /**
     * Same as send(); callers use both names.
     */
    public void sendMessage(AoMessage message, boolean inTest) {
        send(message, inTest);
    }
}
