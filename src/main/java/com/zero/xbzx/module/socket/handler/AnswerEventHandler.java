/*
 * Handles the "answerevent" socket topic. The first argument is parsed as an AoGroup, which is
 * evaluated, saved, announced on the EventBus, and acknowledged back to the server with
 * "answerreplyevent" carrying the group's answer id. In debug mode a status at or above
 * TeacherStatus.已经解决 also calls clearGroupMeetCount for the group's user name. A group exactly at
 * that status and paid with PayWay.星星月卡 additionally posts "finish_question".
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.PayWay;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.TeacherPrefs;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupEvaluationHelper;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.module.socket.SocketManager;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/**
 * These topics are events from the server.
 */
public class AnswerEventHandler extends SocketEventHandler {

    @Override
    public String[] getTopics() {
        return new String[] {
                // 抢单事件通知
                "answerevent"
        };
    }

    @Override
    public void onEvent(String topic, SocketClient client, Object... args) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket事件====", topic);
        AoGroup group = null;
        // args[0] is cast to a JSONObject and its text is round-tripped through Gson, so the
        // handler works on a typed AoGroup from here on.
        if (args != null){
            JSONObject data = (JSONObject) args[0];
            group = GsonCreator.getGson().fromJson(data.toString(),AoGroup.class);
        }
        // A null args array leaves group null, so nothing is saved, posted or acknowledged.
        if (group == null) return;
        switch (topic) {
            case "answerevent":
                Logger.debugObjects("SocketServerEvent","收到抢单回应消息==\n",Logger.formatJson(group.toJson()));
                // Evaluation runs before the save and before any event is posted.
                GroupEvaluationHelper.getInstance().handleGroupEvaluate(group);
                ChatRepository.getInstance().getGroupRepository().saveGroup(group,true);
                // Only an scomment of exactly 1 posts the extra "event_refresh_my_success" event;
                // any other value skips it.
                if (group.getScomment() == 1){
                    EventBus.getDefault().post(new Event("event_refresh_my_success"));
                }
                EventBus.getDefault().post(new Event("teacher_answer_event",group));
                if (ConfigFacade.isDebugMode()){
                    if (group.getStatus() >= TeacherStatus.已经解决.getStatus()){
                        // This TeacherPrefs is com.zero.xbzx.module.account2.TeacherPrefs,
                        // not the class in module.prefs. Any status at or above 已经解决 clears the
                        // count.
                        TeacherPrefs.clearGroupMeetCount(group.getUsername());
                        if (group.getStatus() == TeacherStatus.已经解决.getStatus() && group.getPayWay() == PayWay.星星月卡.getType()){
                            EventBus.getDefault().post(new Event("finish_question"));
                        }
                    }
                }
                // The reply is sent on every pass through this case, after the local save and
                // events, so the server receives the answer id even when the debug branch is
                // skipped.
                SocketManager.getInstance().sendGroupEvent("answerreplyevent", group.getAnswerId());
                break;
        }
    }
}
