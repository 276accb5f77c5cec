package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.MainApp;
import com.zero.xbzx.R;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.messagecenter.presenter.InteractInformFragment;
import com.zero.xbzx.module.studygroup.presenter.SelfClockActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.CampaignNoticeRoutes;
import stubserver.StubBackend;

/**
 * Likes and comments on the student's posts reach the app over its event socket and are
 * listed by kind; a like on a sign-in opens that sign-in task, a kind this version does not know
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class InteractNoticeActivityTest {

    private static final String PHONE = "13800000055";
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
    public void interactionsAreListedByKindAndOpenTheirPost() throws Exception {
        signIn(backend, PHONE);
        // Message sounds off: the JVM host has no notification sound (RingtoneManager answers null).
        SettingsStore.setVoiceOpen(false);
        long me = backend.accountByPhone(PHONE).id;
        ((MainApp) RuntimeEnvironment.getApplication()).initAfterAgreement();
        // The start-up connects, then its background task connects again; what the server sends
        // to the first connection is lost.
        JobHarness.pass(2000);
        await("the socket connects", () -> backend.socket().isConnected(me));

        // The screen is open while a like on a sign-in (task type 300), a comment, and a like on a
        // kind of post unknown here come in.
        InteractNoticeActivity screen = open(InteractNoticeActivity.class);
        CampaignNoticeRoutes routes = CampaignNoticeRoutes.of(backend);
        assertTrue(routes.sendInteraction(PHONE, "g055", 1, 300, "clock055", "小红 赞了你的#签到#", "每日打卡", "背了20个单词"));
        Thread.sleep(5);
        assertTrue(routes.sendInteraction(PHONE, "g055", 2, 300, "clock055", "小刚：坚持得很好", "每日打卡", "背了20个单词"));
        Thread.sleep(5);
        assertTrue(routes.sendInteraction(PHONE, "g055", 1, 999, "x055", "小兰 赞了你的新玩法", null, null));
        await("the interactions are stored",
                () -> DatabaseManager.getInstance().getDaoSession().getStudyIdMessageDao().count() == 3);
        RecyclerView likes = list(screen, 1);
        await("the likes show", () -> likes.getAdapter() != null && likes.getAdapter().getItemCount() == 2);
        JobHarness.idle();
        String shown = text(likes);
        assertTrue(shown, shown.indexOf("小兰 赞了你的新玩法") < shown.indexOf("小红 赞了你的签到"));
        assertTrue(shown, shown.contains("每日打卡") && shown.contains("背了20个单词"));
        assertFalse(shown.contains("坚持得很好"));

        tap(likes.findViewHolderForAdapterPosition(1).itemView);
        Intent clock = nextScreen();
        assertEquals(SelfClockActivity.class.getName(), clock.getComponent().getClassName());
        assertEquals("clock055", clock.getStringExtra("task_id"));

        tap(likes.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("当前版本不支持此类型消息，请升级成最新版本", toast());

        // A swipe to the comments.
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        JobHarness.pass(500);
        String comments = text(list(screen, 2));
        assertTrue(comments, comments.contains("小刚：坚持得很好") && !comments.contains("小红"));
    }

    /** The list of one tab (valueType 1 likes, 2 comments, 9 reviewed works). */
    private static RecyclerView list(InteractNoticeActivity screen, int valueType) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof InteractInformFragment && f.getArguments().getInt("valueType") == valueType) {
                List<RecyclerView> found = new ArrayList<>();
                find(f.requireView(), found);
                return found.get(0);
            }
        }
        throw new AssertionError("no tab " + valueType);
    }

    private static void find(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
