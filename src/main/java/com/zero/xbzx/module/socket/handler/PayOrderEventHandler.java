/*
 * Handles payment-order pushes on "orderevent" in the same shape as the appeal handler. onEvent
 * parses the first socket argument into a PayOrder and saves it through PayOrderDao. It then posts
 * a home refresh, a string notice on the greenrobot bus and a "finish_question" event, and turns
 * the teacher notify preference on. A status-bar notification is added only while the app is in
 * the background.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.PayOrder;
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

/** 支付订单 相关的 处理操作 */
public class PayOrderEventHandler extends SocketEventHandler {


    @Override
    public String[] getTopics() {
        return new String[] {"orderevent"};
    }

    @Override
    public void onEvent(String eventName, SocketClient socketClient, Object... args) {
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket事件====", eventName);
        PayOrder event = null;
        // If args is null, event stays null and the check below returns before anything is stored
        // or posted.
        if(args != null){
            JSONObject data = (JSONObject)args[0];
            event = GsonCreator.getGson().fromJson(data.toString(), PayOrder.class);
        }

        if(event == null){
            return ;
        }

        switch (eventName) {
            case "orderevent":
                Logger.debugObjects(
                        "SocketServerEvent", "收到支付订单消息==\n", Logger.formatJson(event.toJson()));
                // The order is flagged new before insertOrReplace so the saved row is marked
                // unread; a row with the same key is overwritten.
                event.setIsNewMessage(true);
                DatabaseManager.getInstance().getDaoSession().getPayOrderDao().insertOrReplace(event);
                // The home refresh carries 6 here, where the appeal handler sends 3, so listeners
                // can tell the two sources apart by that value.
                EventBus.getDefault().post(new Event("refresh_teacher_home", 6));
                org.greenrobot.eventbus.EventBus.getDefault().post("about_money_inform");
                EventBus.getDefault().post(new Event("finish_question"));
                UserPrefs.setTeacherNotifyEnabled(true);
                break;
        }
        // This check is outside the switch, so any non-empty event name with a parsed order
        // reaches the notification.
        if (ForegroundUtils.isAppInBackground()) {
            NotificationMessage notificationMessage =
                    new NotificationMessage(3);
            notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            notificationMessage.setContent("您有新的支付订单消息,请查看！");
            notificationMessage.setTag("system_message");
            UINotification.show(notificationMessage);
        }
    }
}
