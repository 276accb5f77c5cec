/*
 * Reacts to pushed group status changes and to question-grab pushes, and both carry an AoGroup
 * payload that is required. A group event is passed to EventBus, the evaluation helper and the
 * group store. A question event is handled only in debug mode with status 0: the group is marked
 * as an invitation with a three-minute cache. Every accepted event is then acknowledged over the
 * socket. Unless the app is in the foreground with that group's chat open, it is also shown as a
 * notification whose text comes from the shared notificationText field.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.GroupEvaluationHelper;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import net.socket.client.SocketClient;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 分组的状态推送，如撤销问题、审核完成等
 */
public class GroupEventHandler extends SocketEventHandler {
    private static final String TOPIC_GROUP_EVENT = "groupevent";
    //老师抢题的事件通知，消息订阅id
    private static final String TOPIC_QUESTION_EVENT = "robevent";
    /**
     * Shared across calls: the final notification uses whatever was last assigned. A robevent
     * outside debug mode therefore reuses the text left by the previous event.
     */
    private String notificationText = "您的问题有新进展，请查看！";


    @Override
    public String[] getTopics() {
        return new String[]{
                TOPIC_GROUP_EVENT,
                TOPIC_QUESTION_EVENT
        };
    }

    @Override
    public void onEvent(String eventName, SocketClient client, Object... datas) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket事件====", eventName);
        AoGroup entity = null;
        if (datas != null) {
            JSONObject jsonObject = (JSONObject) datas[0];
            // Both topics parse the same AoGroup; the switch below decides what to do with it.
            entity = GsonCreator.getGson().fromJson(jsonObject.toString(), AoGroup.class);
        }
        if (entity == null) {
            //如果没有带分组信息则把消息丢弃
            return;
        }

        switch (eventName) {
            case TOPIC_GROUP_EVENT:
                //分组信息改变
                EventBus.getDefault().post(new Event("receive_message_change", entity));
                //文字评价
                GroupEvaluationHelper.getInstance().handleGroupEvaluate(entity);
                if (entity.getTcomment() == 1) {
                    EventBus.getDefault().post(new Event("event_refresh_my_success"));
                }

                // Outside debug mode, a cancelled question or a review-completed refund changes
                // the balance, so account_money_change is posted for listeners to reload it.
                if (!ConfigFacade.isDebugMode()) {
                    if (entity.getStatus() == StudentStatus.撤销问题.getStatus() || entity.getStatus() == StudentStatus.审核完成退款.getStatus()) {
                        EventBus.getDefault().post(new Event("account_money_change"));
                    }
                }
                //问题被撤销
                if (!ConfigFacade.isDebugMode() && entity.getStatus() == StudentStatus.撤销问题.getStatus()){
                    EventBus.getDefault().post(new Event("student_question_cancel"));
                }
                //更新DB
                ChatRepository.getInstance().getGroupRepository().saveGroup(entity, true);
                // Reset here so a group event never shows the question text left over from an
                // earlier robevent.
                notificationText = "您的问题有新进展，请查看！";

                Logger.debugObjects("SocketServerEvent", "收到聊天分组状态改变事件==\n", Logger.formatJson(entity.toJson()));


                break;
            case TOPIC_QUESTION_EVENT:
                if (ConfigFacade.isDebugMode()) {
                    if (entity.getStatus() == 0) {
                        entity.setTeacherInvitedCache(true);//设置是否为被邀请抢题
                        // The invitation expires three minutes after the group's createTime. For
                        // example, a createTime of 1,000,000 gives a cacheExpireTime of 1,180,000
                        // ms.
                        entity.setCacheExpireTime(entity.getCreateTime() + TimeUnit.MINUTES.toMillis(3));

                        // Compared against AlarmHelper's elapsed time. An already expired
                        // invitation is not saved, but teacher_receive_question is still posted.
                        if (entity.getCacheExpireTime() > AlarmHelper.instance.getElapsedTime()) {
                            //缓存未过期才更新分组
                            ChatRepository.getInstance().getGroupRepository().saveGroup(entity, true);
                        }
                        EventBus.getDefault().post(new Event("teacher_receive_question", entity));
                    }
                    notificationText = "学生向你提问了一道问题，请查看！";
                }

                Logger.debugObjects("SocketServerEvent", "老师收到抢答推题==\n", Logger.formatJson(entity.toJson()));

                break;
        }
        //回执
        if (ConfigFacade.isDebugMode()) {
            // The receipt depends on the mode: answerreplyevent with the answer id in debug mode,
            // groupreplyevent with the group id otherwise.
            SocketManager.getInstance().sendGroupEvent("answerreplyevent", entity.getAnswerId());
        } else {
            SocketManager.getInstance().sendGroupEvent("groupreplyevent", entity.getGroupId());
        }

        //通知
        if (ForegroundUtils.isAppInBackground()
                || !TextUtils.equals(entity.getGroupId(), ChatRepository.getInstance().getChatId())) {
            //不在后台还在聊天分组里则不通知
            UINotification.cancelByMessageId(entity.getGroupId());
            // Built after cancelling this group's earlier notification, and tagged with the group
            // id so the next event for the same group can cancel it in turn.
            NotificationMessage message = new NotificationMessage(1);
            message.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            message.setContent(notificationText);
            message.setTag(entity.getGroupId());
            UINotification.show(message);
        }
    }

}
