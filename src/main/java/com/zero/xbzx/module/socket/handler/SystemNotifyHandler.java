/*
 * Turns "notifyevent" pushes into system notices. onEvent parses a SystemNotify, stores it, and
 * loads or creates the single "xb_notification_groupid" group. saveNotifyGroup rewrites that group
 * from the notice, increments its unread counter and hands it to showNotification. When the main
 * activity is not on the ActivityStack, showing waits two seconds on the main handler, and if that
 * lookup throws, the notice is shown at once. onEvent must set both DAO fields before
 * saveNotifyGroup reads them.
 */
package com.zero.xbzx.module.socket.handler;

import android.text.TextUtils;
import android.util.Log;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.utils.ForegroundUtils;
import com.zero.xbzx.common.utils.Notifier;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.socket.SocketEventHandler;
import com.zero.xbzx.ui.notification.NotificationMessage;
import com.zero.xbzx.ui.notification.UINotification;

import net.socket.client.SocketClient;

import org.json.JSONObject;

/**
 *系统消息
 */
public class SystemNotifyHandler extends SocketEventHandler {

    /**
     * Assigned in onEvent on each event, before saveNotifyGroup uses them.
     */
    private StudyGroupDao studyGroupDao;
    public UnReadMessageDao unReadMessageDao;

    private void saveNotifyGroup(StudyGroup group, SystemNotify systemNotify) {

        group.setId("xb_notification_groupid");
        group.setStudyId("xb_notification_groupid");
        group.setServiceObject("学霸通知");
        // Type 6 gives the group the notice's own title and type 106, sets the knowledge code to 1
        // and asks for a course refresh. Any other type resets the group to the generic system
        // look with type -100, so the group's look follows only the latest notice.
        if (systemNotify.getType() == 6) {
            group.setGroupName(systemNotify.getTitle());
            group.setAvatar("http://im.studyapp.example/offcial/knowledge.png");
            group.setType(106);
            SettingsStore.setKnowledgeCode(1);
            EventBus.getDefault().post(new Event("refresh_my_course"));
        } else {
            group.setGroupName("系统通知");
            group.setAvatar("http://im.studyapp.example/official/notice.png");
            group.setType(-100);
        }
        group.setCreateTime(systemNotify.getCreateTime());
        group.setUpdateTime(systemNotify.getCreateTime());
        group.setUsername(UserPrefs.getUserName());
        if (systemNotify.getMessage() != null) {
            group.setDescription(systemNotify.getMessage());
        } else {
            group.setDescription("学霸小助手通知消息");
        }
        group.setAuthentic(true);
        group.setClient(group.getClient() + 1);
        // Remark, remark2 and bizId overwrite content, target and taskId, so nothing from the
        // previous notice survives in these fields.
        group.setContent(systemNotify.getRemark());
        group.setTarget(systemNotify.getRemark2());
        group.setTaskId(systemNotify.getBizId());

        studyGroupDao.insertOrReplace(group);
        // Same unread scheme as the interaction group: a missing row starts at 0, so the first
        // notice leaves count 1.
        UnReadMessage unReadMessage =
                unReadMessageDao
                        .queryBuilder()
                        .where(UnReadMessageDao.Properties.StudyId.eq(group.getStudyId()))
                        .limit(1)
                        .unique();
        if (unReadMessage == null) {
            unReadMessage = new UnReadMessage();
            unReadMessage.setCount(0);
        }
        unReadMessage.setStudyId(group.getStudyId());
        unReadMessage.setCount(unReadMessage.getCount() + 1);
        unReadMessageDao.insertOrReplace(unReadMessage);

        try {
            // A null result for the main activity class delays display by 2000 ms on the main
            // handler; otherwise the notice is shown immediately. Any exception from the lookup or
            // the posting falls through to an immediate show, so the notice is still displayed.
            if (null == ActivityStack.getInstance().findActivity(ConfigFacade.getMainActivity())) {
                // 延迟两秒
                AppContext.getInstance()
                        .getMainHandler()
                        .postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The Runnable captures group, which is effectively final,
                                        // so the delayed call sees the same object that was just
                                        // saved.
                                        notifyLater(group);
                                    }
                                },
                                2000);
            } else {
                showNotification(group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNotification(group);
        }
    }

    private void notifyLater(StudyGroup group) {
            showNotification(group);
    }

    private void showNotification(StudyGroup group) {
        // Refreshes the teacher home with the value 2, posts the group, raises the unread badge
        // and plays the alarm before the background check.
        EventBus.getDefault().post(new Event("refresh_teacher_home", 2));
        EventBus.getDefault().post(new Event("xb_notification", group));
        // Groups reaching this method always carry "xb_notification_groupid", so the badge value
        // posted is 0.
        EventBus.getDefault()
                .post(
                        new Event("home_item_message_unread",
                                true,
                                "xb_notification_groupid".equals(group.getStudyId()) ? 0 : 1));
        Notifier.playAlarm();

        Log.i("SocketServerEvent", "sendInform: 状态栏");
        if (ForegroundUtils.isAppInBackground()) {
            NotificationMessage notificationMessage =
                    new NotificationMessage(3);
            notificationMessage.setTitle(AppContext.getInstance().getContext().getString(R.string.app_name));
            // The description holds the notice's message or a non-empty default, so the fallback
            // text here appears only when the message was an empty string.
            if (!TextUtils.isEmpty(group.getDescription())) {
                notificationMessage.setContent(group.getDescription());
            } else {
                notificationMessage.setContent("您有新的系统消息，请查看！");
            }
            notificationMessage.setTag("system_message");
            UINotification.show(notificationMessage);
        }
    }

    @Override
    public String[] getTopics() {
        return new String[] {"notifyevent"};
    }

    @Override
    public void onEvent(String eventName, final SocketClient socketClient, Object... args) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        com.zero.xbzx.common.log.Logger.debugObjects(
                "SocketServerEvent", "收到服务端socket系统通知相关事件====", eventName);

        SystemNotify systemNotify = null;
        // A parse error is caught and leaves systemNotify null, which ends processing below; a
        // null args array returns at once.
        if (args != null) {
            JSONObject data = (JSONObject) args[0];

            try {
                systemNotify = GsonCreator.getGson().fromJson(data.toString(), SystemNotify.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return;
        }
        if (systemNotify == null) {
            return;
        }
        com.zero.xbzx.common.log.Logger.debugObjects(
                "SocketServerEvent", "收到系统消息消息", "\n", systemNotify.toJson());
        // The notice is flagged new before insertOrReplace so the stored row counts as unread.
        systemNotify.setIsNewMessage(true);
        DatabaseManager.getInstance()
                .getDaoSession()
                .getSystemNotifyDao()
                .insertOrReplace(systemNotify);
        studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
        unReadMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();

        StudyGroup systemGroups =
                studyGroupDao
                        .queryBuilder()
                        .where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid"))
                        .unique();
        // A missing notification group is created from a fresh StudyGroup; an existing one is
        // updated in place, keeping its client count.
        saveNotifyGroup(systemGroups == null ? new StudyGroup() : systemGroups, systemNotify);
    }
}
