/*
 * Receives chat messages pushed over the socket, either one at a time (messageevent) or as a list
 * (batchevent). Each delivery is first acknowledged with a replyevent receipt, then filtered by
 * isVisibleMessage. Visible messages are marked new, saved through ChatRepository, broadcast on
 * EventBus and, in the background, shown as notifications. For a single message, the group's
 * update time is bumped in AoGroupDao, and a missing or early-status group is reloaded by
 * loadGroupInfo. groupDao is set only in getTopics, so getTopics must run before a single message
 * arrives.
 */
package com.zero.xbzx.module.socket.handler;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.api.chat.UserChatApi;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.ReplyMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.AoGroupDao;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import net.socket.client.SocketClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 处理消息或者事件推送
 */
public class MessageEventHandler extends SocketEventHandler {
    private static final String EVENT_SINGLE = "messageevent";
    private static final String EVENT_BATCH = "batchevent";

    private AoGroupDao groupDao;

    @Override
    public String[] getTopics() {
        groupDao = DatabaseManager.getInstance().getDaoSession().getAoGroupDao();

        return new String[]{EVENT_SINGLE, EVENT_BATCH};
    }

    @Override
    public void onEvent(String eventName, SocketClient client, Object... datas) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        Logger.debugObjects("SocketServerEvent", "收到服务端socket事件====", eventName);
        if (datas == null) {
            return;
        }
        switch (eventName) {
            case EVENT_SINGLE:
                JSONObject obj = (JSONObject) datas[0];
                AoMessage message = GsonCreator.getGson().fromJson(obj.toString(), AoMessage.class);

                //全量消息回执
                sendReplyReceipt(message, false, null);

                // The receipt above is sent before this filter, so hidden messages are
                // acknowledged too; only visible ones are stored and shown.
                if (isVisibleMessage(message)) {
                    AoGroup group = groupDao.queryBuilder().where(AoGroupDao.Properties.GroupId.eq(message.getGroupId())).limit(1).unique();
                    if (group != null) {
                        //直接修改分组最近更新值
                        group.setUpdateTime(message.getCreateTime());
                        groupDao.insertOrReplace(group);

                        // Outside debug mode, a group with status 系统定价支付成功, or at most 选定老师, is
                        // reloaded for any non-Notice message, and the reload posts group_changed.
                        if (!ConfigFacade.isDebugMode()
                                && (group.getStatus() == StudentStatus.系统定价支付成功.getStatus() || group.getStatus() <= StudentStatus.选定老师.getStatus())
                                && message.getType() != ImContentType.Notice) {
                            //更新分组信息
                            loadGroupInfo(message.getGroupId(), true);
                        }

                    } else {
                        // Group not stored locally: fetch and save it, without posting
                        // group_changed.
                        loadGroupInfo(message.getGroupId(), false);
                    }

                    //保存消息
                    message.setMessageId(null);//全量消息不设置消息唯一标记
                    message.setIsNewMessage(true);

                    // Saved with a null messageId and isNewMessage set, before any of the
                    // broadcasts below.
                    ChatRepository.getInstance().saveMessage(message);

                    //广播消息
                    EventBus.getDefault().post(new Event("receive_chat_message", message));

                    //未读消息提醒
                    EventBus.getDefault().post(new Event("event_group_message_unread", true));

                    //通知
                    showMessageNotification(message);
                    // playAlarm is called for every visible single message, whether or not a
                    // notification was shown.
                    Notifier.playAlarm();

                    if (ConfigFacade.isDebugMode()) {
                        EventBus.getDefault().post(new Event("send_message"));
                    }

                }

                Logger.debugObjects("SocketServerEvent", "收到全量聊天消息==\n", Logger.formatJson(message.toJson()));

                break;
            case EVENT_BATCH:
                // A TypeToken is needed so Gson knows the element type when parsing the array into
                // a List.
                JSONArray jArray = (JSONArray) datas[0];
                List<AoMessage> list = GsonCreator.getGson().fromJson(jArray.toString(), new TypeToken<List<AoMessage>>() {
                }.getType());

                //已收回执
                if (list != null && list.size() > 0) {
                    // Every id in the batch, visible or not, goes into one receipt. For example,
                    // messages with ids a, b and c give messageIds [a, b, c]. The first message's
                    // reply flags decide whether that receipt is sent for the whole batch.
                    List<String> messageIds = new ArrayList<>();
                    messageIds.clear();
                    for (int i = 0; i < list.size(); i++) {
                        messageIds.add(list.get(i).getId());
                    }
                    sendReplyReceipt(list.get(0), true, messageIds);
                }

                // Called even for a null or empty list; handleMessageBatch returns early in that
                // case.
                handleMessageBatch(list);

                Logger.debugObjects("SocketServerEvent", "收到批量聊天消息==\n", Logger.formatJson(jArray.toString()));

                break;
        }
    }

    /**
     * Keeps only visible messages, saves and broadcasts them as one list, and notifies only for
     * the last one, so a batch raises at most one notification. If none is visible, an empty list
     * is still saved and posted.
     */
    private void handleMessageBatch(List<AoMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        //过滤无效消息
        List<AoMessage> mList = new ArrayList<>();
        for (AoMessage message : messages) {
            if (isVisibleMessage(message)) {
                message.setIsNewMessage(true);
                mList.add(message);
            }
        }

        //保存消息
        ChatRepository.getInstance().saveMessages(mList);

        //广播消息
        EventBus.getDefault().post(new Event("receive_chat_message_list", mList));

        //通知
        if (mList.size() > 0) {
            // The last visible message stands for the batch; its notification's unread count
            // covers the rest.
            showMessageNotification(mList.get(mList.size() - 1));
        }
    }

    /**
     * Fetches the group on an io thread and saves it on the main thread. Debug mode uses the
     * teacher endpoint, otherwise the student one. A null response or result is ignored and errors
     * are only logged. The group_changed event is posted only when isSendEventData is true.
     */
    @SuppressLint("CheckResult")
    private void loadGroupInfo(final String groupId, final boolean isSendEventData) {
        Observable<ResultResponse<AoGroup>> observable;
        if (ConfigFacade.isDebugMode()) {
            observable = RetrofitHelper.create(UserChatApi.class).getTeacherGroupInfo(groupId);
        } else {
            observable = RetrofitHelper.create(UserChatApi.class).getStudentGroupInfo(groupId);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response != null && response.getResult() != null) {
                        // Stored with false here, whereas pushed groups elsewhere are saved with
                        // true.
                        ChatRepository.getInstance().getGroupRepository().saveGroup(response.getResult(), false);

                        if (isSendEventData) {
                            //给信箱或者聊天的相关通知
                            EventBus.getDefault().post(new Event("group_changed", response.getResult()));
                        }
                    }
                }, throwable -> Logger.debugObjects("SocketServerEvent", "loadGroupInfo error", throwable));
    }

    /**
     * 发送消息回执
     */
    private void sendReplyReceipt(AoMessage message, boolean isBatch, List<String> messageIds) {
        //已回执的消息不再发送
        if (ConfigFacade.isDebugMode()) {
            // The flag that marks a message as already acknowledged depends on the mode:
            // recevierReply in debug mode, senderReply otherwise. A value of 1 skips the receipt.
            if (message.getRecevierReply() == 1) {
                return;
            }
        } else {
            if (message.getSenderReply() == 1) {
                return;
            }
        }


        // A batch receipt carries the id list, a single one carries message.getId(). Version is
        // fixed at 1, and the JSON is sent as replyevent.
        ReplyMessage replyMessage = new ReplyMessage();
        if (isBatch) {
            replyMessage.setMessageIds(messageIds);
        } else {
            replyMessage.setMessageId(message.getId());
        }

        replyMessage.setVersion(1);
        SocketManager.getInstance().sendChatMessageEvent("replyevent", replyMessage.toJson());
    }

    /**
     * Five system-like content types always pass; any other message passes only by orderNum. Debug
     * mode accepts 0 or 1, otherwise 0 or 2, so orderNum 1 is shown in debug mode and hidden
     * otherwise.
     */
    private boolean isVisibleMessage(AoMessage message) {
        boolean isVisible = message.getType() == ImContentType.Notice
                || message.getType() == ImContentType.SystemMessage
                || message.getType() == ImContentType.RobotHelper
                || message.getType() == ImContentType.Connect
                || message.getType() == ImContentType.RefundManager;

        if (!isVisible) {
            int orderNum = message.getOrderNum();
            if (ConfigFacade.isDebugMode()) {
                //教师角色
                if (orderNum == 1 || orderNum == 0) {
                    isVisible = true;
                }
            } else {
                //学生角色：orderNum 为 2 或 0 的显示，其它不显示。
                if (orderNum == 2 || orderNum == 0) {
                    isVisible = true;
                }
            }
        }
        return isVisible;
    }

    /**
     * Notifies only in the background and only for groups found in the local store. The text is
     * the message, or a type label when the message is empty, prefixed with the unread count when
     * it exceeds one. For example, three unread image messages give (3条)[图片消息]; one gives just
     * [图片消息].
     */
    private void showMessageNotification(AoMessage message) {
        boolean isBackground = ForegroundUtils.isAppInBackground();
        if (isBackground) {
            //收聊天消息才通知
            AoGroup group = ChatRepository.getInstance().getGroupRepository().getGroupById(message.getGroupId());
            if (group == null) {
                return;
            }

            NotificationMessage notificationMessage = new NotificationMessage(2);
            notificationMessage.setTitle(group.getGroupName());

            long unReadNum = ChatRepository.getInstance().getMessageStore().getUnreadCount(message.getGroupId());
            String resultMessage = TextUtils.isEmpty(message.getMessage()) ? describeContentType(message.getType()) : message.getMessage();
            notificationMessage.setContent((unReadNum > 1 ? "(" + unReadNum + "条)" : "") + resultMessage);

            Bundle bundle = new Bundle();
            bundle.putSerializable("groupInfo", group);
            notificationMessage.setBundle(bundle);
            notificationMessage.setTag(message.getGroupId());

            UINotification.show(notificationMessage);
        }
    }

    /**
     * Labels image, video and voice content; every other type falls back to 新消息.
     */
    private String describeContentType(ImContentType contentType) {
        String type = "新消息";
        switch (contentType) {
            case Image:
                type = "[图片消息]";
                break;
            case Video:
                type = "[视频消息]";
                break;
            case Voice:
                type = "[语音消息]";
                break;
        }
        return type;
    }
}
