/*
 * Handles push messages with code 5 by logging the envelope and the formatted payload, then
 * parsing a non-null payload as an AoAnswerGroup.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.api.chat.model.entities.AoAnswerGroup;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;

public class AnswerGroupPushHandler extends PushHandler {
    /**
     * Returned as-is by getActions, so every caller receives this same array instance.
     */
    private String[] pushTopics = new String[]{
      "com.zerone.xbzx.push_message"
    };

    @Override
    public String[] getActions() {
        return pushTopics;
    }

    @Override
    public void handle(String action, String topic, MessageEnvelope envelope) {
        Logger.debugObjects("PushHandler", action, "\n", topic, envelope.toString());
        if (envelope.getPayload() != null) {
            String content = envelope.getPayload().toString();
            Logger.debugObjects("PushHandler", "new message===\n", Logger.formatJson(content));
            AoAnswerGroup group = GsonCreator.getGson().fromJson(content, AoAnswerGroup.class);
        }
    }

    /**
     * Matches only message code 5.
     */
    @Override
    public boolean accepts(String code) {
        return "5".equals(code);
    }
}
