package com.zero.xbzx.module.socket;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.MainApp;
import com.zero.xbzx.api.activity.mode.StudentInteractMessageCount;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.greendao.gen.StudentInteractMessageCountDao;
import com.zero.xbzx.greendao.gen.StudyIdMessageDao;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.home.presenter.InteractNoticeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.CampaignNoticeRoutes;
import stubserver.StubBackend;

/**
 * Events over the socket with no screen open are all kept, and a socket the server drops
 * is seen as down at once and opened again by the next screen the user opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketJobsTest {

    private static final String PHONE = "13800000256";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void interactionsAreKeptWithNoScreenOpenAndAfterTheServerDropsTheSocket() throws Exception {
        signIn(backend, PHONE);
        SettingsStore.setVoiceOpen(false);
        long me = backend.accountByPhone(PHONE).id;
        ((MainApp) RuntimeEnvironment.getApplication()).initAfterAgreement();
        // The start-up connects (StartupTask), then its background task connects again
        // (MainApp.initAfterAgreement); what the server sends to the first connection is lost.
        JobHarness.pass(2000);
        await("the socket connects", () -> backend.socket().isConnected(me));
        StudyIdMessageDao messages = DatabaseManager.getInstance().getDaoSession().getStudyIdMessageDao();

        // Two likes and a comment while no screen is open.
        CampaignNoticeRoutes routes = CampaignNoticeRoutes.of(backend);
        assertTrue(routes.sendInteraction(PHONE, "g256", 1, 300, "clock256", "小红 赞了你的#签到#", "每日打卡", "背单词"));
        assertTrue(routes.sendInteraction(PHONE, "g256", 2, 300, "clock256", "小刚：坚持得很好", "每日打卡", "背单词"));
        assertTrue(routes.sendInteraction(PHONE, "g256", 1, 302, "work256", "小兰 赞了你的作业", null, null));
        await("the interactions are kept", () -> messages.count() == 3);
        StudentInteractMessageCountDao counts = DatabaseManager.getInstance().getDaoSession().getStudentInteractMessageCountDao();
        await("the counts are kept", () -> count(counts, 1).getLikeCount() == 2 && count(counts, 2) != null);
        assertEquals(1, count(counts, 2).getCommentCount());

        // The server restarts and closes the socket; the app sees it at once, not after a timeout.
        backend.socket().disconnect(me, 1001, "server restarting");
        await("the app sees the socket down", () -> !SocketManager.getInstance().isConnected());

        // The next screen the user opens connects again, and the next comment arrives.
        open(InteractNoticeActivity.class);
        await("the socket reconnects", () -> backend.socket().isConnected(me));
        assertTrue(routes.sendInteraction(PHONE, "g256", 2, 300, "clock256", "小明：明天继续", "每日打卡", "背单词"));
        await("the comment is kept", () -> messages.count() == 4);
        await("the comment is counted", () -> count(counts, 2).getCommentCount() == 2);
    }

    private static StudentInteractMessageCount count(StudentInteractMessageCountDao dao, int subType) {
        dao.detachAll();
        return dao.queryBuilder().where(StudentInteractMessageCountDao.Properties.SubType.eq(subType)).unique();
    }
}
