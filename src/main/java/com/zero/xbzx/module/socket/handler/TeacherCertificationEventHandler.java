/*
 * Receives teacher-certification results on "teachercertevent", stores them and alerts the user.
 * The payload becomes an AoTeacherCertification and is flagged as new. It is written with
 * insertOrReplace, and "user_info_has_changed" is posted with true. A system notification follows
 * while the app is in the background.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.AoTeacherCertification;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 教师认证处理结果消息
 */
public class TeacherCertificationEventHandler extends SocketEventHandler {
    @Override
    public String[] getTopics() {
        return new String[]{"teachercertevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端" + "socket" + "教师认证处理结果消息相关事件====", topic);
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            AoTeacherCertification model = GsonCreator.getGson().fromJson(data.toString(), AoTeacherCertification.class);
            if (model == null) {
                return;
            }

            Logger.debugObjects("SocketServerEvent", "收到教师认证处理结果消息", "\n", model.toJson());
            // The new-message flag is set before the write, so the stored row carries it.
            model.setIsNewMessage(true);
            // insertOrReplace overwrites any stored row with the same key instead of failing on a
            // duplicate.
            DatabaseManager.getInstance().getDaoSession().getAoTeacherCertificationDao().insertOrReplace(model);
            EventBus.getDefault().post(new Event("user_info_has_changed", true));

        }
        // This check sits outside the args block, so the background notification still appears
        // when args is null. A null model returns earlier and shows nothing.
        if (ForegroundUtils.isAppInBackground()) {
            NotificationMessage notificationMessage = new NotificationMessage(3);
            notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            notificationMessage.setContent("您的教师认证有新的进展,请查看！");
            // TestResultEventHandler uses the same fixed tag, so notifications from both handlers
            // share it.
            notificationMessage.setTag("system_message");
            UINotification.show(notificationMessage);
        }
    }
}
