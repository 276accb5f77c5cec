/*
 * Posts "teacher_home_new_work" for each "remarkspending" push and then logs the topic.
 */
package com.zero.xbzx.module.socket.handler;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.module.socket.SocketEventHandler;

import net.socket.client.SocketClient;

public class RemarksPendingEventHandler extends SocketEventHandler {
    @Override
    public String[] getTopics() {
        return new String[]{"remarkspending"};
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {

            // The topic and payload are never read, so the event carries no data and fires even
            // for an empty topic.
            EventBus.getDefault().post(new Event("teacher_home_new_work"));
        Logger.debugObjects("SocketTeacherHomeWorkEventHandler",
                "收到服务端socket" + "老师端批阅作业抢单通知" + "====", topic);
    }
}
