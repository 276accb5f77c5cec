/*
 * Stores group updates pushed with code 2: the payload JSON is parsed into an AoGroup and written
 * with insertOrReplace, so a group whose key already exists overwrites the stored row.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;

public class GroupPushHandler extends PushHandler {
    /**
     * Returned as-is by getActions, so callers share this one array.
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
            AoGroup group = GsonCreator.getGson().fromJson(content, AoGroup.class);

            DatabaseManager.getInstance().getDaoSession().getAoGroupDao().insertOrReplace(group);
        }
    }

    /**
     * Matches only message code 2.
     */
    @Override
    public boolean accepts(String code) {
        return "2".equals(code);
    }
}
