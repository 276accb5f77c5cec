/*
 * Forwards each pushed noticeEvent to the app as event_receive_notice, with the payload parsed
 * into QuestionNoticeInfo.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.zero.xbzx.api.question.QuestionNoticeInfo;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.socket.SocketEventHandler;

import org.json.JSONObject;

import net.socket.client.SocketClient;

/**
 * 通知事件
 */
public class NoticeEventHandler extends SocketEventHandler {
    //消息订阅id
    private static final String TOPIC_NOTICE_EVENT = "noticeEvent";

    @Override
    public String[] getTopics() {
        return new String[]{
                TOPIC_NOTICE_EVENT
        };
    }

    @Override
    public void onEvent(String eventName, SocketClient client, Object... datas) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        Logger.debugObjects("SocketServerEvent", "收到服务端socket事件====", eventName);
        // The length check means an empty argument array is ignored rather than indexed.
        if (datas != null && datas.length > 0) {
            // Only Gson's JsonSyntaxException is caught. In that case the stack trace is printed
            // and no event is posted; other exceptions are not handled here.
            try {
                JSONObject jsonObject = (JSONObject) datas[0];
                QuestionNoticeInfo noticeInfo = GsonCreator.getGson().fromJson(jsonObject.toString(), QuestionNoticeInfo.class);
                //发送通知
                EventBus.getDefault().post(new Event("event_receive_notice", noticeInfo));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

    }

}
