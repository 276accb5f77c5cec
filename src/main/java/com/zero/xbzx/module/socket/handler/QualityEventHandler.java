/*
 * Handles quality-check questions pushed on "qualityevent" by turning the payload into an AoGroup.
 * Only groups whose quality value is 0 go on. Each such group is marked as a quality test and
 * given an expiry three minutes after its creation time. It is saved through ChatRepository only
 * while that expiry is still ahead. A notification is shown when the app is in the background or a
 * different chat is open.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 接收到质检题目
 */
public class QualityEventHandler extends SocketEventHandler {
    @Override
    public String[] getTopics() {
        return new String[]{"qualityevent"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端" + "质检题目推送事件====", topic);
        AoGroup aoGroup = null;
        if (args != null) {
            JSONObject data = (JSONObject) args[0];
            aoGroup = GsonCreator.getGson().fromJson(data.toString(), AoGroup.class);
        }
        if (aoGroup == null) {
            return;
        }
        if ("qualityevent".equals(topic)) {
            // Any non-zero quality value ends handling with nothing saved, logged or shown.
            if (aoGroup.getQuality() != 0) {
                return;
            }
            aoGroup.setIsQualityTest(true);
            // Example: a createTime of 1,000,000 ms gives an expiry of 1,180,000 ms. A push that
            // arrives later than that is not saved, but it is still logged and can still trigger
            // the notification below.
            aoGroup.setCacheExpireTime(aoGroup.getCreateTime() + TimeUnit.MINUTES.toMillis(3));
            if (aoGroup.getCacheExpireTime() > System.currentTimeMillis()) {
                //当前时间小于过期时间,加入分组
                ChatRepository.getInstance().getGroupRepository().saveGroup(aoGroup, true);
            }
            Logger.debugObjects("SocketServerEvent", "老师收到质检推题==\n", Logger.formatJson(aoGroup.toJson()));

            // The group id is compared with ChatRepository's current chat id, so a teacher who is
            // in the foreground and already viewing this group gets no notification.
            if (ForegroundUtils.isAppInBackground()
                    || !TextUtils.equals(aoGroup.getGroupId(), ChatRepository.getInstance().getChatId())) {
                NotificationMessage notificationMessage = new NotificationMessage(1);
                notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
                notificationMessage.setContent("收到一个质检题，请查看！");
                // The group id is used as the tag, so each group's notification carries its own
                // tag.
                notificationMessage.setTag(aoGroup.getGroupId());
                UINotification.show(notificationMessage);
            }
        }
    }

}
