/*
 * Handles the server's push with a real-name authentication result. When a payload is present, it
 * is parsed into AoAuthentication, marked as new and written with insertOrReplace. Its result and
 * update time are then copied into UserPrefs and TeacherPrefs, and two EventBus events ask the UI
 * to refresh user info and the teacher home screen. The background notification step is separate
 * from the payload, so it runs on every non-empty event name.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.R;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.model.AoAuthentication;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 实名认证处理
 */
public class AuthenticationEventHandler extends SocketEventHandler {
    /**
     * Single topic this handler subscribes to; onEvent receives it back as eventName.
     */
    private static final String TOPIC_ID_AUTHENTICATION = "authenticationevent";

    @Override
    public String[] getTopics() {
        return new String[]{
                TOPIC_ID_AUTHENTICATION
        };
    }

    @Override
    public void onEvent(String eventName, SocketClient client, Object... datas) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket实名认证处理结果消息相关事件====", eventName);
        if (datas != null) {
            // The first argument must be a JSONObject. It is turned back into a string so Gson can
            // map it onto AoAuthentication.
            JSONObject jsonObject = (JSONObject) datas[0];
            AoAuthentication authentication = GsonCreator.getGson().fromJson(jsonObject.toString(), AoAuthentication.class);
            if (authentication == null) {
                return;
            }
            Logger.debugObjects("SocketServerEvent", "收到实名认证处理结果消息", "\n", authentication.toJson());

            authentication.setIsNewMessage(true);//收到消息就是新消息
            //存数据库
            DatabaseManager.getInstance().getDaoSession().getAoAuthenticationDao().insertOrReplace(authentication);

            // The prefs keep only the latest push, so each result overwrites the previous
            // description and update time.
            UserPrefs.setTeacherTestResultDescribe(authentication.getResult());
            TeacherPrefs.setAntonymTime(authentication.getUpdateTime());

            //发送结果给UI
            EventBus.getDefault().post(new Event("user_info_has_changed", true));
            EventBus.getDefault().post(new Event("refresh_teacher_home", 1));
        }
        //处理通知
        boolean isBackground = ForegroundUtils.isAppInBackground();
        // This check also runs when datas is null, so a bare event with no payload still notifies
        // while the app is in the background. Every result uses type 3 and the fixed tag
        // user_id_auth_result.
        if (isBackground) {
            //在后台才通知
            NotificationMessage notificationMessage = new NotificationMessage(3);
            notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            notificationMessage.setContent("您的身份认证有新的进展,请查看！");
            notificationMessage.setTag("user_id_auth_result");
            UINotification.show(notificationMessage);
        }
    }
}
