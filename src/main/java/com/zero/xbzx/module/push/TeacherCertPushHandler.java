/*
 * Handles code 10 pushes that carry a teacher certification review result. The payload is parsed
 * as an AoTeacherCertification, and a null result ends handling. On the notification-received
 * action the result is marked new and stored. On any other action CommonActivity is opened with
 * key_is_real_name set to true, either from the top activity or from the application context as a
 * new task.
 */
package com.zero.xbzx.module.push;

import android.app.Activity;
import android.content.Intent;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.model.AoTeacherCertification;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.messagecenter.presenter.CommonActivity;

public class TeacherCertPushHandler extends PushHandler {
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
            Logger.debugObjects("PushHandler", "收到教师认证审核通知消息==\n", Logger.formatJson(content));
            AoTeacherCertification o = GsonCreator.getGson().fromJson(content, AoTeacherCertification.class);
            if (o == null)
                return;
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            // Only this action stores the result; the push_message action returned by getActions
            // falls into the branch that opens the screen without storing.
            if ("com.zerone.xbzx.push.notification_received".equals(action)) {
                o.setIsNewMessage(true);
                DatabaseManager.getInstance().getDaoSession().getAoTeacherCertificationDao().insertOrReplace(o);
            } else {
                // The top activity is the preferred context; with none, the application context is
                // used, and it needs FLAG_ACTIVITY_NEW_TASK below.
                Intent intent = new Intent(topActivity == null ? AppContext.getInstance().getContext() : topActivity, CommonActivity.class);
                // Every launch from this handler sets the extra to true.
                intent.putExtra("key_is_real_name",true);
                if (topActivity == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                } else {
                    topActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Matches only message code 10.
     */
    @Override
    public boolean accepts(String code) {
        return "10".equals(code);
    }
}
