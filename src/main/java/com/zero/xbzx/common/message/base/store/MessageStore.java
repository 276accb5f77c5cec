package com.zero.xbzx.common.message.base.store;

import com.zero.xbzx.common.message.base.model.MessageBody;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.pushbase.core.PushManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the last pushed content per message id, so a push delivered twice (as a message and
 * as a notification, or by a retry) is handled once, and passes new messages to PushManager.
 */
public class MessageStore {

    /**
     * Only the most recent ids are kept; older ones are forgotten first.
     */
    private static final int MAX_IDS = 200;

    private static final Map<String, String> lastContentById = new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_IDS;
        }
    };

    private static String contentOf(MessageBody body) {
        return body == null || body.getData() == null ? "" : body.getData().toString();
    }

    /**
     * True when a message with this id and the same content was saved before.
     */
    public static boolean isStored(String id, MessageBody body) {
        if (id == null) {
            return false;
        }
        synchronized (lastContentById) {
            String content = lastContentById.get(id);
            return content != null && content.equals(contentOf(body));
        }
    }

    /**
     * Records the message and dispatches it to the handlers registered for the action and type.
     */
    public static void save(String action, String type, MessageEnvelope envelope) {
        if (envelope == null) {
            return;
        }
        MessageBody body = envelope.getBody();
        if (body != null && body.getId() != null) {
            synchronized (lastContentById) {
                lastContentById.put(body.getId(), contentOf(body));
            }
        }
        PushManager.getInstance().dispatch(action, type, envelope);
    }
}
