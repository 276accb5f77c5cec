/*
 * Checks the overtake plan flow against a stub backend started once for the class. A group of type
 * 300 with a 30-day clock task is created, its task list is opened with the same type, and the
 * first row leads to the plan screen. There an empty check-in is refused, a note is accepted, and
 * the started share screen is checked for day 1 and its share text. The list helper finds the
 * first RecyclerView nested in a view.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The overtake plan (超车计划). From an overtake group's clock-in tasks the member opens
 * the plan, checks in for today with a note (an empty check-in is refused) and is sent on to
 * share the day's poster, counting one day checked.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so a list shows several rows at once.
public class OvertakeClockActivityTest {

    /**
     * The only test signs in with this phone.
     */
    private static final String PHONE = "13800000046";
    /**
     * Started in start and stopped in stop, so it lives for the whole class.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void checkingInTodaySendsOnToTheSharePoster() {
        signIn(backend, PHONE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // The group is created as type 300, and the same type goes into the group_type extra
        // below.
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "寒假超车营", 300, "212", "超车");
        // Only one task exists, so the task list's first row is this plan.
        groups.addClockTask(studyId, "寒假30天超车计划", 30);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockTaskRecordActivity.class);
        intent.putExtra("id", studyId);
        intent.putExtra("group_type", 300);
        ClockTaskRecordActivity tasks = open(ClockTaskRecordActivity.class, intent);
        // On a timeout, the list's text and the backend's request log are attached to the error.
        try {
            await("the plan", () -> text(tasks).contains("寒假30天超车计划"));
        } catch (AssertionError e) {
            throw new AssertionError(text(tasks) + " / " + backend.requests(), e);
        }
        // Tapping the first bound row starts the next screen; nextScreen then reads the intent
        // that was started.
        tap(list(tasks.findViewById(R.id.recyclerView)).getChildAt(0));
        Intent next = nextScreen();
        assertEquals(OvertakeClockActivity.class.getName(), next.getComponent().getClassName());
        // follow opens the started intent, so the plan screen runs with the extras the task list
        // put in.
        OvertakeClockActivity plan = follow(next);
        // The check-in entry only shows when today can still be checked in.
        await("today's check-in entry", () -> plan.findViewById(R.id.remindTv).isShown());

        tap(plan, R.id.clock_entrance_sbtv);
        // The latest dialog is the check-in dialog that the tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.submit_clock_tv));
        // An empty note is refused with a toast, and the dialog stays open for the second try.
        assertEquals("没有打卡内容哦~", toast());
        ((TextView) dialog.findViewById(R.id.reminder_content_et)).setText("今天做完了两套卷子");
        tap(dialog.findViewById(R.id.submit_clock_tv));

        Intent poster = nextScreen();
        assertEquals(ShareTimingActivity.class.getName(), poster.getComponent().getClassName());
        // The default of 0 makes a missing "day" extra fail the check, as it must read 1 after the
        // first check-in.
        assertEquals(1, poster.getIntExtra("day", 0));
        assertTrue(poster.getStringExtra("share_content").endsWith("-寒假超车计划打卡"));
        // The day is marked checked on the plan's calendar, and the entry is gone.
        assertEquals(View.GONE, plan.findViewById(R.id.remindTv).getVisibility());
    }

    /** The list inside a view (the app's lists wrap a RecyclerView). */
    private static RecyclerView list(android.view.View view) {
        // Depth-first: the view itself, then each child in order; the first RecyclerView found is
        // returned.
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = list(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when the view holds no RecyclerView.
        return null;
    }
}
