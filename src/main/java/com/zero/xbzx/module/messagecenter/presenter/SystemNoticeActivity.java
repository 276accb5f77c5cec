package com.zero.xbzx.module.messagecenter.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.greendao.gen.SystemNotifyDao;
import com.zero.xbzx.greendao.gen.UnReadMessageDao;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.teacher.presenter.PlaceholderPresenter;
import com.zero.xbzx.module.message.view.SystemNoticePresenter;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.notification.UINotification;

/**
 * @description 系统消息通知
 */
public class SystemNoticeActivity extends BaseActivity<SystemNoticePresenter, PlaceholderPresenter> {
    private SystemNotifyDao systemNotifyDao;
    private StudyGroupDao studyGroupDao;

    @Override
    public PlaceholderPresenter getDataBinder() {
        return new PlaceholderPresenter();
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> onClick(view), R.id.iv_navigate_icon, R.id.tv_auxiliary_tool);
    }

    @Override
    protected Class<SystemNoticePresenter> getViewDelegateClass() {
        return SystemNoticePresenter.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, which runs before super.onDestroy so no refresh
        // reaches a view being torn down.
        EventBus.getDefault().register(notificationSubscriber);

        mViewDelegate.initView(this);

        systemNotifyDao = DatabaseManager.getInstance().getDaoSession().getSystemNotifyDao();
        studyGroupDao = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();

        // Clears the posted system-message notification once this screen opens.
        UINotification.cancelByMessageId("system_message");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(notificationSubscriber);

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clears unread rows for the notification group, returns the group id to the caller with
        // RESULT_OK and tells home to hide its badge. setResult must run before super.finish for
        // the caller to receive it.
        UnReadMessageDao unReadMessageDao = DatabaseManager.getInstance().getDaoSession().getUnReadMessageDao();
        unReadMessageDao.queryBuilder()
                .where(UnReadMessageDao.Properties.StudyId.eq("xb_notification_groupid"))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

        Intent intent = new Intent();
        intent.putExtra("groupId", "xb_notification_groupid");
        setResult(Activity.RESULT_OK, intent);

        EventBus.getDefault().post(new Event("home_item_message_unread", false, 0));

        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Runs on every stop, not just on finish, so leaving the screen in any way marks notices
        // read and resets the group's unread count.
        markNotificationsRead();

        StudentPrefs.setInformShown(false);
        StudyGroup group = studyGroupDao.queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid"))
                .limit(1)
                .unique();
        // With no stored group row, a fresh one is written with unread count 0.
        if (group == null) {
            group = new StudyGroup();
            group.setStudyId("xb_notification_groupid");
        }
        group.setUnReadCount(0);
        group.setAuthentic(false);
        group.setClient(0);
        studyGroupDao.insertOrReplace(group);
    }

    public void markNotificationsRead() {
        // There is no WHERE clause, so every notification row is marked as not new.
        DatabaseManager.getInstance().getDaoSession().getDatabase()
                .execSQL("UPDATE " + systemNotifyDao.getTablename()
                + " SET " + SystemNotifyDao.Properties.IsNewMessage.columnName + " =  0");

        //通知首页隐藏未读消息提示
        EventBus.getDefault().post(new Event("home_item_message_unread", false, 0));
    }

    private void onClick(View v) {
        if (R.id.iv_navigate_icon == v.getId()) {
            finish();
        } else if (R.id.tv_auxiliary_tool == v.getId()) {
            if (UserPrefs.isLoggedIn()) {
                Intent intent = new Intent(SystemNoticeActivity.this, WebViewActivity.class);
                intent.putExtra("intent_key_for_web_view",
                        "https://api.gateway.app.example/h5/helpAndFeedback/feedback/feedback.html");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_title_for_web_view", "我要反馈");
                startActivity(intent);
            } else {
                // Not logged in: this screen closes after opening login, and that finish also
                // clears the unread state above.
                Intent intent = new Intent(SystemNoticeActivity.this, ConfigFacade.getLoginActivity());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }

        }
    }

    private EventHandler notificationSubscriber = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            // Events with no params are ignored, and any event with params refreshes the notice
            // list.
            if (event != null && event.getParams().length > 0) {
                mViewDelegate.refreshNotices();
            }
        }

        @Override
        public String getTag() {
            return "xb_notification";
        }
    };

}
