package com.zero.xbzx.common.push.dispatch.model;

import com.zero.xbzx.common.message.base.model.MessageBody;

import org.json.JSONObject;

/**
 * What PushManager hands to each PushHandler: the received message body.
 */
public class MessageEnvelope {

    private final MessageBody body;

    public MessageEnvelope(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    /**
     * The message content as JSON; null when the message has none.
     */
    public JSONObject getPayload() {
        return body == null ? null : body.getData();
    }

    @Override
    public String toString() {
        return "MessageEnvelope{" + body + '}';
    }
}
