/*
 * Processes "studyTaskEvent" pushes, which carry either a group task or an interaction notice,
 * told apart by the message's task flag. Each accepted message first sets an activity flag on the
 * group's UnReadActionMessage row and saves an empty chat message for that group through
 * ChatRepository. Task messages then raise UI events, play an alarm and, in the background, show a
 * notification whose text follows the task type. Other messages are stored as StudyIdMessage rows
 * and folded into one fixed "xb_interact_groupid" group by saveInteractGroup, which bumps its
 * unread count and calls notifyInteract. Like, comment and subtype-9 messages also increment a
 * per-subtype counter.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;
import android.util.Log;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.activity.mode.StudyIdMessage;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.api.chat.model.message.UnReadActionMessage;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.greendao.gen.StudentInteractMessageCountDao;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadActionMessageDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/** 小组活动 消息 */
public class StudyGroupActionHandler extends SocketEventHandler {

    /**
     * The DAO fields are assigned in onEvent on each "studyTaskEvent"; saveInteractGroup reads
     * studyGroupDao and unReadMessageDao, so it may run only after that assignment.
     */
    private StudyGroupDao studyGroupDao;
    /**
     * Holds the flag row for the current message's group between its lookup and its save in
     * onEvent.
     */
    private UnReadActionMessage unReadActionMessage;
    private UnReadActionMessageDao unReadActionMessageDao;
    private UnReadMessageDao unReadMessageDao;


    /**
     * Rewrites the given group, loaded or new, as the fixed interaction group. Id and studyId are
     * both the same constant, so insertOrReplace keeps a single row. Create and update times come
     * from the incoming message, and the description falls back to a default text when the message
     * has none.
     */
    private void saveInteractGroup(
            StudyGroup group, StudyIdMessage studyIdMessage, int action) {

        group.setId("xb_interact_groupid");

        group.setStudyId("xb_interact_groupid");
        group.setServiceObject("互动消息");
        group.setGroupName("互动消息");
        group.setAvatar("http://im.studyapp.example/official/3002800286.png");
        group.setType(-100);
        group.setCreateTime(studyIdMessage.getCreateTime());
        group.setUpdateTime(studyIdMessage.getCreateTime());
        group.setUsername(UserPrefs.getUserName());
        group.setTaskId(studyIdMessage.getTaskId());
        if (studyIdMessage.getMessage() != null) {
            group.setDescription(studyIdMessage.getMessage());
        } else {
            group.setDescription("互动通知消息");
        }
        group.setAuthentic(true);
        // Each interaction message adds one to the stored client value, so an existing row keeps
        // counting up from what it held.
        group.setClient(group.getClient() + 1);
        studyGroupDao.insertOrReplace(group);
        // The unread counter is keyed by the same constant studyId; a missing row starts at 0, so
        // the first interaction message leaves count 1, the next 2, and so on.
        UnReadMessage unReadMessage =
                unReadMessageDao
                        .queryBuilder()
                        .where(UnReadMessageDao.Properties.StudyId.eq(group.getStudyId()))
                        .unique();
        if (unReadMessage == null) {
            unReadMessage = new UnReadMessage();
            unReadMessage.setCount(0);
        }
        unReadMessage.setStudyId(group.getStudyId());
        unReadMessage.setCount(unReadMessage.getCount() + 1);
        unReadMessageDao.insertOrReplace(unReadMessage);
        // The raw message is posted before notifyInteract, so action listeners get it ahead of the
        // list and badge updates.
        EventBus.getDefault().post(new Event("group_action_event", studyIdMessage));
        notifyInteract(group, action);
    }

    /**
     * Refreshes group lists, posts the group as "xb_notification", raises the home unread badge,
     * plays the alarm and, in the background, shows a fixed-text notification.
     */
    private void notifyInteract(StudyGroup group, int action) {
        EventBus.getDefault().post(new Event("inform_group_update"));
        EventBus.getDefault().post(new Event("xb_notification", group));
        // Both branches post 1 for groups that reach here, since saveInteractGroup sets studyId to
        // "xb_interact_groupid", which never equals "xb_notification_groupid".
        if (ConfigFacade.isDebugMode()) {
            EventBus.getDefault().post(new Event("home_item_message_unread", true, 1));
        } else {
            EventBus.getDefault()
                    .post(
                            new Event("home_item_message_unread",
                                    true,
                                    "xb_notification_groupid".equals(group.getStudyId()) ? 0 : 1));
        }

        Notifier.playAlarm();
        if (ForegroundUtils.isAppInBackground()) {
            NotificationMessage notificationMessage =
                    new NotificationMessage(3);
            notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            notificationMessage.setTag("system_message");

                notificationMessage.setContent("你有一条互动消息，请查看！");

            UINotification.show(notificationMessage);
        }
    }

    @Override
    public String[] getTopics() {
        return new String[]{"studyTaskEvent"};
    }

    @Override
    public void onEvent(String eventName, SocketClient socketClient, Object... args) {
        if(TextUtils.isEmpty(eventName)){
            return;
        }
        // The event name is logged before the payload is checked, so even rejected events appear
        // in the log.
        Logger.debugObjects("SocketStudyGroupActionEventHandler", "收到小组活动任务socket事件====" + "||" + "收到互动消息socket事件", eventName);

        StudyIdMessage message = null;
        if(args != null){
            JSONObject data = (JSONObject)args[0];
            message = GsonCreator.getGson().fromJson(data.toString(), StudyIdMessage.class);
        }

        // Messages without a studyId are dropped before any database work, because every row
        // written below is keyed by it.
        if(message == null || TextUtils.isEmpty(message.getStudyId())){
            return;
        }

        switch (eventName){
            case "studyTaskEvent":
                int type = message.getTaskType();
                // The DAOs are fetched from the session again on each event and kept in fields so
                // saveInteractGroup can use them.
                unReadActionMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadActionMessageDao();
                studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
                unReadMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();
                // limit(1) before unique() fetches at most one row, so several rows with the same
                // studyId do not make unique() fail.
                unReadActionMessage = unReadActionMessageDao.queryBuilder()
                        .where(UnReadActionMessageDao.Properties.StudyId.eq(message.getStudyId()))
                        .limit(1).unique();
                if (unReadActionMessage == null) {
                    unReadActionMessage = new UnReadActionMessage();
                    unReadActionMessage.setStudyId(message.getStudyId());
                }
                // Flags are only ever set to true here; a type outside these five leaves every
                // flag as loaded, and the row is still saved. Example: type 301 on a row whose
                // topicFlag is already true ends with both topicFlag and timingFlag true.
                if (type == 200) {     //话题消息
                    unReadActionMessage.setTopicFlag(true);
                } else if (type == 300) { // 签到消息
                    unReadActionMessage.setClockFlag(true);
                } else if (type == 301) { // 计时消息
                    unReadActionMessage.setTimingFlag(true);
                } else if (type == 302) {
                    unReadActionMessage.setWorkFlag(true);
                } else if (type == 303) {
                    unReadActionMessage.setTaskFlag(true);
                }
                unReadActionMessageDao.insertOrReplace(unReadActionMessage);
                // Every accepted message, task or not, saves a chat message that carries only the
                // studyId.
                StudyGroupChatMessage chatMessage = new StudyGroupChatMessage();
                chatMessage.setStudyId(message.getStudyId());
                ChatRepository.getInstance().saveStudyGroupMessage(chatMessage);
                if (message.isTaskFlag()) {
                    EventBus.getDefault().post(new Event("group_action_event", message));
                    EventBus.getDefault()
                            .post(new Event("home_item_message_unread", true, 1));
                    Notifier.playAlarm();
                    if (ForegroundUtils.isAppInBackground()) {
                        NotificationMessage notificationMessage =
                                new NotificationMessage(3);
                        notificationMessage.setTitle(
                                AppContext.getInstance()
                                        .getContext()
                                        .getString(R.string.app_name));
                        notificationMessage.setContent("您有新的系统消息，请查看！");
                        // The tag is the group's studyId, not "system_message" as in the other
                        // notifications of these handlers.
                        notificationMessage.setTag(message.getStudyId());
                        // The generic text set just above is replaced here. The numeric task type
                        // is compared with ImContentType codes, and a generic task text is used
                        // when none match.
                        if (type == ImContentType.TimeStudy.code()) {
                            notificationMessage.setContent("老师发起计时学习任务，快去看看吧！");
                        } else if (type == ImContentType.TaskSign.code()) {
                            notificationMessage.setContent("老师发起作业清零任务，快去看看吧！");
                        } else if (type == ImContentType.TaskQuery.code()) {
                            notificationMessage.setContent("老师发起作业助批任务，快去看看吧！");
                        } else if (type == ImContentType.SignIn.code()) {
                            notificationMessage.setContent("老师发起签到打卡任务，快去看看吧！");
                        } else if (type == ImContentType.TalkMessage.code()) {
                            notificationMessage.setContent("老师发起话题讨论任务，快去看看吧！");
                        } else {
                            notificationMessage.setContent("老师发起一个任务，快去看看吧！");
                        }
                        UINotification.show(notificationMessage);
                    }
                } else {

                    // Non-task messages are kept as StudyIdMessage rows before the interaction
                    // group is updated.
                    DatabaseManager.getInstance().getDaoSession().getStudyIdMessageDao().insertOrReplace(message);
                    StudyGroup interactGroup =
                            studyGroupDao
                                    .queryBuilder()
                                    .where(
                                            StudyGroupDao.Properties.StudyId.eq("xb_interact_groupid"))
                                    .unique();
                    // A missing interaction group is built from a fresh StudyGroup; an existing
                    // one is updated in place and keeps its client and unread history.
                    saveInteractGroup(interactGroup == null ? new StudyGroup() : interactGroup, message, type);
                    Log.i("SocketStudyGroupActionEventHandler", "onEvent===: " + message.toJson());
                    // Only subtypes 1, 2 and 9 have counters, one row per subtype looked up by
                    // SubType. A missing row starts from a new StudentInteractMessageCount, so the
                    // first subtype-2 message creates the row with commentCount one above that
                    // class's initial value.
                    if (message.getSubType() == 1 || message.getSubType() == 2 || message.getSubType() == 9) {
                        StudentInteractMessageCountDao studentInteractMessageCountDao = DatabaseManager.getInstance().getDaoSession().getStudentInteractMessageCountDao();
                        StudentInteractMessageCount studentInteractMessageCount = studentInteractMessageCountDao
                                .queryBuilder()
                                .where(StudentInteractMessageCountDao.Properties.SubType.eq(message.getSubType()))
                                .unique();
                        if (studentInteractMessageCount == null) {
                            studentInteractMessageCount = new StudentInteractMessageCount();
                        }
                        if (message.getSubType() == 1) {
                            studentInteractMessageCount.setLikeCount(studentInteractMessageCount.getLikeCount() + 1);
                        } else if (message.getSubType() == 2) {  //评论
                            studentInteractMessageCount.setCommentCount(studentInteractMessageCount.getCommentCount() + 1);
                        } else if (message.getSubType() == 9) {
                            studentInteractMessageCount.setWorkCount(studentInteractMessageCount.getWorkCount() + 1);
                            // Subtype 9 also posts "account_money_change" besides counting.
                            EventBus.getDefault().post(new Event("account_money_change"));
                        }
                        // The subtype is written back so a newly created row is found by the
                        // SubType query on the next message.
                        studentInteractMessageCount.setSubType(message.getSubType());
                        studentInteractMessageCountDao.insertOrReplace(studentInteractMessageCount);
                    }
                }

                Logger.debug("SocketStudyGroupActionEventHandler", "内容：" +  message.toJson());
                break;
        }


    }
}
