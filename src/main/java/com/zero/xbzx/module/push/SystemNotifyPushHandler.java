/*
 * Files code 0 system pushes into one synthetic study group that serves as the notification
 * conversation. For the notification-received or push_message actions, handle stores the
 * SystemNotify as new, loads or creates the group whose study id is xb_notification_groupid, and
 * passes both to saveSystemNotify. Any other action opens SystemNoticeActivity instead.
 * saveSystemNotify rewrites the group from the notice and bumps its unread counter row. It then
 * posts the update events, immediately when the main activity is on the stack and otherwise after
 * two seconds. handle assigns studyGroupDao before calling saveSystemNotify, which reads it, so
 * that order is required.
 */
package com.zero.xbzx.module.push;

import android.app.Activity;
import android.content.Intent;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.api.chat.model.message.UnReadMessage;
import com.zero.xbzx.api.user.model.SystemNotify;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.pushbase.core.PushHandler;
import com.zero.xbzx.common.push.dispatch.model.MessageEnvelope;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;

public class SystemNotifyPushHandler extends PushHandler {
    /**
     * Assigned in handle just before saveSystemNotify runs; saveSystemNotify uses it for the group
     * insert.
     */
    private StudyGroupDao studyGroupDao;

    @Override
    public String[] getActions() {
        return new String[]{
          "com.zerone.xbzx.push_message"
        };
    }

    /**
     * Id and study id are set to the same fixed value each time, so every notice updates the one
     * notification group rather than adding a new one.
     */
    private void saveSystemNotify(StudyGroup group, SystemNotify notify) {
        group.setId("xb_notification_groupid");
        group.setStudyId("xb_notification_groupid");
        group.setServiceObject("学霸通知");

        // Type 6 notices take the notice title as the group name and group type 106, set the
        // knowledge code and post a course refresh; every other type shows as the generic system
        // notification with type -100.
        if (notify.getType() == 6) {
            group.setGroupName(notify.getTitle());
            group.setAvatar("http://im.app.example/offcial/knowledge.png");
            group.setType(106);
            SettingsStore.setKnowledgeCode(1);
            EventBus.getDefault().post(new Event("refresh_my_course"));
        } else {
            group.setGroupName("系统通知");
            group.setAvatar("http://im.app.example/official/notice.png");
            group.setType(-100);
        }
        group.setCreateTime(notify.getCreateTime());
        group.setUpdateTime(notify.getCreateTime());
        group.setUsername(UserPrefs.getUserName());
        if (notify.getMessage() != null) {
            group.setDescription(notify.getMessage());
        } else {
            group.setDescription("学霸小助手通知消息");
        }
        group.setAuthentic(true);
        // Client grows by one on each saved notice, starting from whatever a fresh StudyGroup
        // returns.
        group.setClient(group.getClient() + 1);
        group.setContent(notify.getRemark());
        group.setTarget(notify.getRemark2());
        group.setTaskId(notify.getBizId());

        studyGroupDao.insertOrReplace(group);
        UnReadMessageDao abstractDao = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();
        // limit(1).unique() yields one counter row or null; with none, a fresh row is created, so
        // a stored count of 2 becomes 3, and a new row becomes its default count plus 1.
        UnReadMessage unRead = abstractDao.queryBuilder().where(UnReadMessageDao.Properties.StudyId.eq(group.getStudyId())).limit(1).unique();
        if (unRead == null) {
            unRead = new UnReadMessage();
        }
        unRead.setStudyId(group.getStudyId());
        unRead.setCount(unRead.getCount() + 1);

        abstractDao.insertOrReplace(unRead);
        try {
            // If the main activity is found, the events are posted now, and otherwise 2000 ms
            // later on the main handler; if the lookup throws, the catch still posts them at once
            // so the update is not dropped.
            if (ActivityStack.getInstance().findActivity(ConfigFacade.getMainActivity()) != null) {
                notifyUnread(group);
            } else {
                AppContext.getInstance().getMainHandler().postDelayed(() -> deferNotify(group), 2000);
            }
        } catch (Exception e) {
            e.printStackTrace();

            notifyUnread(group);
        }
    }

    private void deferNotify(StudyGroup group) {
        notifyUnread(group);
    }

    /**
     * In debug mode the unread event always carries 1; otherwise it carries 0 for the notification
     * group's study id and 1 for any other. Groups from saveSystemNotify always have that study
     * id, so outside debug mode they post 0.
     */
    private void notifyUnread(StudyGroup group) {
        EventBus.getDefault().post(new Event("xb_notification", group));
        if (ConfigFacade.isDebugMode()) {
            EventBus.getDefault().post(new Event("home_item_message_unread", true, 1));
        } else {
            EventBus.getDefault().post(new Event("home_item_message_unread", true,
              "xb_notification_groupid".equals(group.getStudyId()) ? 0 : 1));
        }
    }

    @Override
    public void handle(String action, String topic, MessageEnvelope envelope) {
        Logger.debugObjects("PushHandler", action, "\n", topic, envelope.toString());
        if (envelope.getPayload() != null) {
            String content = envelope.getPayload().toString();
            Logger.debugObjects("PushHandler", "收到系统通知消息==\n", Logger.formatJson(content));
            SystemNotify systemNotify = GsonCreator.getGson().fromJson(content, SystemNotify.class);
            // A null parse result stops before anything is stored or started.
            if (systemNotify == null)
                return;
            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            // Both listed actions store the notice, and only other actions open the notice list.
            // Because getActions returns push_message, messages on that action always take the
            // storing branch.
            if ("com.zerone.xbzx.push.notification_received".equals(action) || "com.zerone.xbzx.push_message".equals(action)) {
                systemNotify.setIsNewMessage(true);
                DatabaseManager.getInstance().getDaoSession().getSystemNotifyDao().insertOrReplace(systemNotify);
                studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
                // greenDAO's unique() returns null when no row matches and throws when more than
                // one does; a missing group is created here and filled in by saveSystemNotify.
                StudyGroup studyGroup = studyGroupDao.queryBuilder().where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid")).unique();
                if (studyGroup == null) {
                    studyGroup = new StudyGroup();
                }
                saveSystemNotify(studyGroup, systemNotify);
            } else {
                //通知进入通知列表
                Intent intent = new Intent(topActivity == null ? AppContext.getInstance().getContext() : topActivity, SystemNoticeActivity.class);
                // Starting from the application context requires FLAG_ACTIVITY_NEW_TASK.
                if (topActivity == null) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getInstance().getContext().startActivity(intent);
                } else {
                    topActivity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Matches only message code 0.
     */
    @Override
    public boolean accepts(String code) {
        return "0".equals(code);
    }
}
