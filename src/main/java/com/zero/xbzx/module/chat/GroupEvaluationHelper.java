/*
 * Adds a ToEvaluate message to a group's chat when the group's state calls for it, with the
 * conditions chosen by ConfigFacade.isDebugMode. The message id is always the group id followed by
 * evaluate. A later call for the same group therefore finds the stored message and reuses its
 * createTime instead of moving it. A new message is placed 1000 or 2000 after the latest message's
 * createTime, and none is saved when the group has no messages yet.
 */
package com.zero.xbzx.module.chat;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;

public class GroupEvaluationHelper {
    private static final GroupEvaluationHelper INSTANCE = new GroupEvaluationHelper();

    private GroupEvaluationHelper() {

    }

    public static GroupEvaluationHelper getInstance() {
        return INSTANCE;
    }

    public void handleGroupEvaluate(AoGroup data) {
        if (null == data) {
            return;
        }
        if (ConfigFacade.isDebugMode()) {
            // Debug builds act on status 999 or 7 only.
            if (data.getStatus() == 999 || data.getStatus() == 7) {
                AoMessage evaluateMessage = new AoMessage();
                evaluateMessage.setType(ImContentType.ToEvaluate);
                evaluateMessage.setGroupId(data.getGroupId());
                evaluateMessage.setId(data.getGroupId() + "evaluate");
                AoMessage exist = MessageDataProvider.getInstance().findMessageById(evaluateMessage.getId());
                if (null != exist) {
                    evaluateMessage.setCreateTime(exist.getCreateTime());
                } else {
                    AoMessage lastMessage = MessageDataProvider.getInstance().getLatestMessage(data.getGroupId());
                    if (null != lastMessage) {
                        evaluateMessage.setCreateTime(lastMessage.getCreateTime() + 1000);
                    } else {
                        return;
                    }
                }
                // The group's updateTime wins when it is later: if the last message is at 5000 the
                // time becomes 6000, but an updateTime of 8000 makes it 8000.
                if (data.getUpdateTime() > evaluateMessage.getCreateTime()) {
                    evaluateMessage.setCreateTime(data.getUpdateTime());
                }
                ChatRepository.getInstance().getMessageStore().saveMessage(evaluateMessage);
                // Only in debug builds, a group with scomment 1 also posts
                // group_scroll_chat_bottom with argument 2.
                if (data.getScomment() == 1) {
                    EventBus.getDefault().post(new Event("group_scroll_chat_bottom", 2));
                }
            }
        } else {
            // Release builds run two independent checks; both can fire for the same group, and
            // both write the id made of the group id plus evaluate.
            if (data.getTcomment() == 1) {
                AoMessage evaluateMessage = new AoMessage();
                evaluateMessage.setType(ImContentType.ToEvaluate);
                evaluateMessage.setGroupId(data.getGroupId());
                evaluateMessage.setId(data.getGroupId() + "evaluate");
                AoMessage exist = MessageDataProvider.getInstance().findMessageById(evaluateMessage.getId());
                if (null != exist) {
                    evaluateMessage.setCreateTime(exist.getCreateTime());
                } else {
                    AoMessage lastMessage = MessageDataProvider.getInstance().getLatestMessage(data.getGroupId());
                    if (null != lastMessage) {
                        evaluateMessage.setCreateTime(lastMessage.getCreateTime() + 1000);
                    } else {
                        return;
                    }
                }
                if (data.getUpdateTime() > evaluateMessage.getCreateTime()) {
                    evaluateMessage.setCreateTime(data.getUpdateTime());
                }
                ChatRepository.getInstance().getMessageStore().saveMessage(evaluateMessage);
            }
            // && binds before ||, so this reads as (scomment != 1 and status 5) or status 999:
            // status 999 matches even when scomment is 1.
            if (data.getScomment() != 1 && data.getStatus() == 5 || data.getStatus() == 999) {
                // This variant also carries text, sender and receiver, and its createTime is not
                // raised to the group's updateTime.
                AoMessage evaluateMessage = new AoMessage();
                evaluateMessage.setSender(UserPrefs.getUserName());
                evaluateMessage.setMessage("说说你对老师的印象如何 #评价老师#");
                evaluateMessage.setType(ImContentType.ToEvaluate);
                evaluateMessage.setId(data.getGroupId() + "evaluate");
                evaluateMessage.setGroupId(data.getGroupId());
                evaluateMessage.setRecevier(data.getRecevier());
                AoMessage exist = MessageDataProvider.getInstance().findMessageById(evaluateMessage.getId());

                if (null != exist) {
                    evaluateMessage.setCreateTime(exist.getCreateTime());
                } else {
                    AoMessage lastMessage = MessageDataProvider.getInstance().getLatestMessage(data.getGroupId());
                    if (null != lastMessage) {
                        evaluateMessage.setCreateTime(lastMessage.getCreateTime() + 2000);
                    } else {
                        return;
                    }
                }
                ChatRepository.getInstance().getMessageStore().saveMessage(evaluateMessage);
            }
        }
    }
}
