/*
 * Processes ability-test results from "testresultevent". The parsed SubjectAbility is flagged as
 * new and written with insertOrReplace. Status 2 sets teacher type 1 and requests a tab refresh in
 * TeacherPrefs, while every other status posts "receive_test_not_pass". Both paths then post
 * "receive_test_status" and "receive_test_result" with the model, and show a notification when the
 * app is in the background.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.SubjectAbility;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 能力测试结果消息
 */
public class TestResultEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[]{"testresultevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }

        Logger.debugObjects("SocketServerEvent", "收到服务端" + "socket" + "能力测试结果消息相关事件====", topic);
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            SubjectAbility model = GsonCreator.getGson().fromJson(data.toString(), SubjectAbility.class);
            if (model == null) {
                return;
            }

            Logger.debugObjects("SocketServerEvent", "收到能力测试结果消息", "\n", model.toJson());
            model.setIsNewMessage(true);
            // insertOrReplace lets a repeated result for the same key overwrite the earlier row.
            DatabaseManager.getInstance().getDaoSession().getSubjectAbilityDao().insertOrReplace(model);
            if (model.getStatus() == 2) {//测试通过
                // These prefs are written before the events below are posted.
                TeacherPrefs.setTeacherType(1);
                TeacherPrefs.setNeedRefreshTab(true);
            } else {
                // Every status other than 2 takes this branch.
                EventBus.getDefault().post(new Event("receive_test_not_pass"));
            }

            EventBus.getDefault().post(new Event("receive_test_status"));

            // The stored model instance itself is sent, including its new-message flag.
            EventBus.getDefault().post(new Event("receive_test_result", model));

            // Unlike the certification handler, this check sits inside the args block, so a
            // notification appears only after a result has been stored.
            if (ForegroundUtils.isAppInBackground()) {
                NotificationMessage notificationMessage = new NotificationMessage(3);
                notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
                notificationMessage.setContent("您的能力测试有新的进展,请查看！");
                notificationMessage.setTag("system_message");
                UINotification.show(notificationMessage);
            }
        }
    }

}
