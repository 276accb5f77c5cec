/*
 * Handles refund-appeal pushes on the socket "appealevent" topic. getTopics declares that single
 * topic, and onEvent parses the first socket argument with Gson into an AoStudentAppeal and saves
 * it through the greenDAO session. It then announces the appeal on both the app's own EventBus and
 * the greenrobot EventBus so open screens can refresh. When the app is in the background, a
 * status-bar notification follows.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/** 退款相关的 处理操作 */
public class AppealEventHandler extends SocketEventHandler {


    @Override
    public String[] getTopics() {
        return new String[]{"appealevent"};
    }

    @Override
    public void onEvent(String eventName, SocketClient socketClient, Object... args) {
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket退款相关事件====", eventName);
        AoStudentAppeal event = null;
        // Only a null args array is checked; the first element is cast straight to JSONObject, so
        // the payload must be a JSONObject or the cast fails here.
        if(args != null){
            JSONObject data = (JSONObject)args[0];
            event = GsonCreator.getGson().fromJson(data.toString(), AoStudentAppeal.class);
        }

        if(event == null){
            return ;
        }

        switch (eventName) {
            case "appealevent":
                Logger.debugObjects(
                        "SocketServerEvent", "收到退款相关消息==\n", Logger.formatJson(event.toJson()));
                // The appeal is flagged new before the save, so the stored row carries the unread
                // mark; insertOrReplace overwrites a row with the same key instead of adding a
                // second one.
                event.setIsNewMessage(true);
                DatabaseManager.getInstance().getDaoSession().getAoStudentAppealDao().insertOrReplace(event);
                // Three notices go out in this order: the app event with the appeal object, a bare
                // string on the greenrobot bus, and a home refresh carrying the value 3.
                EventBus.getDefault().post(new Event("ask_refund_about", event));
                org.greenrobot.eventbus.EventBus.getDefault().post("refund_about_inform");
                EventBus.getDefault().post(new Event("refresh_teacher_home", 3));
                UserPrefs.setTeacherNotifyEnabled(true);
                break;
        }
        // This check sits after the switch, so any non-empty event name with a parsed payload
        // reaches it, not only "appealevent".
        if (ForegroundUtils.isAppInBackground()) {
            NotificationMessage notificationMessage =
                    new NotificationMessage(3);
            notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            notificationMessage.setContent("您的退款申述有新的进展,请查看！");
            notificationMessage.setTag("system_message");
            UINotification.show(notificationMessage);
        }
    }
}
