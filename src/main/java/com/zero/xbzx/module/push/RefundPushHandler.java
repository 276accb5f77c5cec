/*
 * Handles appeal and refund pushes with code 6. The payload is parsed as an AoStudentAppeal,
 * marked as new and stored with insertOrReplace. An ask_refund_about event announces it, and the
 * teacher notify flag is set.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.account2.UserPrefs;

/**
 * 功能描述：申诉
 */
public class RefundPushHandler extends PushHandler {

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
            Logger.debugObjects("PushHandler", "收到退款相关消息==\n", Logger.formatJson(content));
            AoStudentAppeal o = GsonCreator.getGson().fromJson(content, AoStudentAppeal.class);
            // Marked new before the insert so the stored row carries the flag.
            o.setIsNewMessage(true);
            DatabaseManager.getInstance().getDaoSession().getAoStudentAppealDao().insertOrReplace(o);
            // The event carries the raw envelope, not the parsed appeal, so subscribers read the
            // payload themselves.
            EventBus.getDefault().post(new Event("ask_refund_about", envelope));
            UserPrefs.setTeacherNotifyEnabled(true);
        }
    }

    /**
     * Matches only message code 6.
     */
    @Override
    public boolean accepts(String code) {
        return "6".equals(code);
    }

}
