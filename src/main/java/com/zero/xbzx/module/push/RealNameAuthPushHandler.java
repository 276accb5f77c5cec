/*
 * Records the result of a teacher's real-name authentication review from code 9 pushes. The
 * payload becomes an AoAuthentication; its result text goes to UserPrefs and its update time goes
 * to TeacherPrefs. Nothing is written to the database or posted as an event.
 */
package com.zero.xbzx.module.push;

import com.zero.xbzx.api.user.model.AoAuthentication;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;

/**
 * 功能描述：老师实名认证审核结果
 */

public class RealNameAuthPushHandler extends PushHandler {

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
            Logger.debugObjects("PushHandler", "收到实名认证审核通知消息==\n", Logger.formatJson(content));
            // Both preference writes below read from this parsed object, result first and update
            // time second.
            AoAuthentication o = GsonCreator.getGson().fromJson(content, AoAuthentication.class);
            //用户审核信息
            UserPrefs.setTeacherTestResultDescribe(o.getResult());
            //保存老师实名认证审核时间
            TeacherPrefs.setAntonymTime(o.getUpdateTime());

        }
    }

    /**
     * Matches only message code 9.
     */
    @Override
    public boolean accepts(String code) {
        return "9".equals(code);
    }
}
