package com.zero.xbzx.module.messagecenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.MainApp;
import com.zero.xbzx.R;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.DaoSession;
import com.zero.xbzx.greendao.gen.StudyGroupDao;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.studygroup.presenter.MessageKnowledgeActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.CampaignNoticeRoutes;
import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;
import stubserver.TeacherCourseRoutes;

/**
 * System notices reach the app over its event socket, fill the notice list newest first,
 * an invitation notice leads to its group (or says the group is gone) and a knowledge notice to
 * its course; read, they no longer mark the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeActivityTest {

    private static final String PHONE = "13800000054";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** The app's database outlives a test here: each test leaves no notice behind for the next. */
    @After
    public void clearNotices() {
        DaoSession db = DatabaseManager.getInstance().getDaoSession();
        db.getSystemNotifyDao().deleteAll();
        db.getStudyGroupDao().deleteAll();
        db.getUnReadMessageDao().deleteAll();
    }

    @Test
    public void noticesArriveAndAnInvitationOpensItsGroup() throws Exception {
        // After the consent the splash starts the app's services, the event socket among them; the
        // student signs in (with this device's push id) and the main screen connects the socket.
        ((MainApp) RuntimeEnvironment.getApplication()).initAfterAgreement();
        signIn(backend, PHONE);
        // Message sounds off: the JVM host has no notification sound (RingtoneManager answers null).
        SettingsStore.setVoiceOpen(false);
        long me = backend.accountByPhone(PHONE).id;
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        await("the socket connects", () -> backend.socket().isConnected(me));

        // The Me tab's bell opens the notices.
        tap(main, R.id.myTv);
        tap(main, R.id.iv_user_notice);
        ActivityController<SystemNoticeActivity> notice =
                Robolectric.buildActivity(SystemNoticeActivity.class, nextScreen()).setup();
        SystemNoticeActivity screen = notice.get();
        // No notice stored yet: the welcome notice shows.
        assertTrue(text(screen).contains("欢迎来到示例课堂"));

        String studyId = StudyGroupRoutes.of(backend).addGroup("teacher054", "英语晨读", 1, "212", "每天读");
        CampaignNoticeRoutes notices = CampaignNoticeRoutes.of(backend);
        notices.sendSystemNotice(PHONE, 0, "作业提醒", "今天的作业#第三章#别忘了", null, null, null);
        Thread.sleep(5);
        notices.sendSystemNotice(PHONE, 2, "邀请", "英语晨读邀请你加入", null, null, studyId);
        Thread.sleep(5);
        notices.sendSystemNotice(PHONE, 2, "邀请", "书法社邀请你加入", null, null, "gone054");

        RecyclerView list = screen.findViewById(R.id.rv_notice_list);
        int[] back = new int[2];
        int[] rows = new int[2];
        screen.findViewById(R.id.iv_navigate_icon).getLocationOnScreen(back);
        list.getLocationOnScreen(rows);
        assertTrue("the back key sits above the notices", back[1] < rows[1]);
        await("three notices show", () -> {
            pass(500);
            return list.getAdapter().getItemCount() == 3;
        });
        // Newest first.
        assertTrue(text(row(list, 0)).contains("小组邀请消息 | 点击查看详情可浏览小组资料"));
        assertTrue(text(row(list, 0)).contains("书法社邀请你加入"));
        assertTrue(text(row(list, 1)).contains("英语晨读邀请你加入"));
        // The text between the two '#' is highlighted, the marks dropped.
        assertTrue(text(row(list, 2)).contains("作业提醒"));
        assertTrue(text(row(list, 2)).contains("今天的作业第三章别忘了"));
        assertFalse(text(screen).contains("欢迎来到示例课堂"));
        View dot = main.findViewById(R.id.user_center_invite_badge);
        assertTrue("the Me tab's dot shows", dot.isShown());

        tap(row(list, 1));
        Intent group = nextScreen();
        assertEquals("com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity",
                group.getComponent().getClassName());
        assertEquals(studyId, group.getStringExtra("studyId"));
        assertFalse(group.getBooleanExtra("joinOrQuit", true));

        // The newest invitation names a group that no longer exists.
        tap(row(list, 0));
        await("the error shows", () -> "小组不存在或已解散".equals(toast()));

        // A knowledge notice leads through its page to its course.
        String course = TeacherCourseRoutes.of(backend).addCourse("一次函数", "从图像入手", "212001", "002", 0, null, true);
        notices.sendSystemNotice(PHONE, 6, "知识点", "一次函数的图像", "今天学一次函数", "先看图像", course);
        await("the knowledge notice shows", () -> {
            pass(500);
            return list.getAdapter().getItemCount() == 4;
        });
        tap(row(list, 0).findViewById(R.id.tv_see_action_info));
        Activity knowledge = follow(nextScreen());
        assertTrue(knowledge instanceof MessageKnowledgeActivity);
        assertEquals("今天学一次函数", ((TextView) knowledge.findViewById(R.id.tv_detail1)).getText().toString());
        tap(knowledge, R.id.tv_go_study);
        Activity detail = follow(nextScreen());
        await("the course", () -> "一次函数".equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));

        // Back from the read notices, the Me tab's dot is gone.
        tap(screen, R.id.iv_navigate_icon);
        notice.pause().stop().destroy();
        assertFalse(dot.isShown());
    }

    @Test
    public void aNoticeOfAKindUnknownHereLeavesTheListShowing() throws Exception {
        signIn(backend, "13800000154");
        SettingsStore.setVoiceOpen(false);
        long me = backend.accountByPhone("13800000154").id;
        ((MainApp) RuntimeEnvironment.getApplication()).initAfterAgreement();
        pass(2000);
        await("the socket connects", () -> backend.socket().isConnected(me));

        SystemNoticeActivity screen = open(SystemNoticeActivity.class);
        CampaignNoticeRoutes notices = CampaignNoticeRoutes.of(backend);
        notices.sendSystemNotice("13800000154", 8, "新玩法", "新版本的通知", null, null, null);
        Thread.sleep(5);
        notices.sendSystemNotice("13800000154", 0, "作业提醒", "今天的作业#第三章#别忘了", null, null, null);
        RecyclerView list = screen.findViewById(R.id.rv_notice_list);
        await("both notices are listed", () -> {
            pass(500);
            return list.getAdapter().getItemCount() == 2;
        });
        assertTrue(text(row(list, 0)).contains("今天的作业第三章别忘了"));
    }

    @Test
    public void leavingTheNoticesTwiceKeepsOneNoticeConversation() {
        signIn(backend, "13800000254");
        StudyGroupDao groups = DatabaseManager.getInstance().getDaoSession().getStudyGroupDao();
        long before = groups.count();

        ActivityController<SystemNoticeActivity> notice =
                Robolectric.buildActivity(SystemNoticeActivity.class).setup();
        notice.pause().stop().start().resume().pause().stop();
        assertEquals(1, groups.queryBuilder()
                .where(StudyGroupDao.Properties.StudyId.eq("xb_notification_groupid")).count());
        assertEquals(before + 1, groups.count());
    }

    /** The row at the position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        pass(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
