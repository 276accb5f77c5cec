/*
 * Handles code 4 pushes about pay orders: the payload is logged and parsed as a PayOrder, and then
 * the teacher notify flag in UserPrefs is switched on.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.api.chat.model.entities.PayOrder;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.account2.UserPrefs;

public class PayOrderPushHandler extends PushHandler {

    @Override
    public String[] getActions() {
        return new String[]{
          "com.zerone.xbzx.push_message"
        };
    }

    @Override
    public void handle(String action, String topic, MessageEnvelope envelope) {
        Logger.debugObjects("PushHandler", action, "\n", topic, envelope.toString());
        if (envelope.getPayload() != null) {
            String content = envelope.getPayload().toString();
            Logger.debugObjects("PushHandler", "new message===\n", Logger.formatJson(content));
            PayOrder payOrder = GsonCreator.getGson().fromJson(content, PayOrder.class);
            // Set after parsing; a malformed payload makes Gson throw before this line, which
            // leaves the flag unchanged.
            UserPrefs.setTeacherNotifyEnabled(true);
        }
    }

    /**
     * Matches only message code 4.
     */
    @Override
    public boolean accepts(String code) {
        return "4".equals(code);
    }
}
