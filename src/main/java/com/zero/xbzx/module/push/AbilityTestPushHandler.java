/*
 * Reacts to push messages that carry a subject ability test result. The payload JSON is parsed
 * into a SubjectAbility. A passing status marks the teacher's ability authentication, and events
 * announce the pass or failure and then the status change. The action then picks the follow-up: on
 * the notification-received action the result is stored as new, and on any other action the
 * teacher test screen is opened from the top activity or from the application context. getActions
 * and accepts tell the dispatcher which broadcast action and which message code this handler
 * serves.
 */
package com.zero.xbzx.module.push;

import android.app.Activity;
import android.content.Intent;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.account2.TeacherPrefs;

/**
 * 类功能描述：能力测试结果通知
 */
public class AbilityTestPushHandler extends PushHandler {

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
            Logger.debugObjects("PushHandler", "收到能力测试结果信息===\n", Logger.formatJson(content));
            SubjectAbility testResult = GsonCreator.getGson().fromJson(content, SubjectAbility.class);
            // A null parse result ends handling before any preference, event or database write.
            if (testResult == null)
                return;
            //更改老师测试状态
            if (testResult.getStatus()==2){
                // Status 2 is the only passing value; any other status posts receive_test_not_pass
                // instead of the result event.
                TeacherPrefs.setAbilityAuthen(1);
                //发送能力测试结果信息
                EventBus.getDefault().post(new Event("receive_test_result"));
            }else {
                //发送未通过的消息
                EventBus.getDefault().post(new Event("receive_test_not_pass"));
            }
            //更改测试状态
            EventBus.getDefault().post(new Event("receive_test_status"));

            // Read before branching so the intent below can use the foreground activity as its
            // context when there is one.
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            // Only the notification-received action stores the result; any other action, including
            // the push_message action returned by getActions, opens the test screen without
            // storing.
            if ("com.zerone.xbzx.push.notification_received".equals(action)) {
                testResult.setIsNewMessage(true);
                DatabaseManager.getInstance().getDaoSession().getSubjectAbilityDao().insertOrReplace(testResult);
            } else {
                Intent intent = new Intent();
                if (topActivity == null) {
                    intent.setClassName(AppContext.getInstance().getContext(), "com.zero.xbzx.module.answer.presenter.TeacherTestActivity");
                } else {
                    intent.setClassName(topActivity, "com.zero.xbzx.module.answer.presenter.TeacherTestActivity");
                }
                // With no activity the intent starts from the application context, and Android
                // requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-activity
                // context.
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
     * Selects this handler for message code 7.
     */
    @Override
    public boolean accepts(String code) {
        return "7".equals(code);
    }
}
