/*
 * Drives the timed-study room screen against a stub backend that starts once for the class and
 * serves both tests, each of which signs in with the same phone. The first test goes through the
 * create dialog's checks, starts a 25-minute study, gives it up and then reads the unfinished
 * record in the records list. The second starts a timing for a second member, watches it and likes
 * it, then reopens the room to see the like count come back from the backend. The inDialog and
 * find helpers look through the view trees of shown dialogs, newest first, for a visible text view
 * with an exact label.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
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
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * A group member sets a timed study (content + length) in the group's timing room, which
 * starts and shows in the group chat; giving up ends it, and the records list shows it unfinished.
 * Another member watching a timing likes it; the likes reach the room.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so a list shows several rows at once.
public class NewTimeStudyActivityTest {

    /**
     * Each test signs in with this phone, so both tests act as the same account on the shared
     * backend.
     */
    private static final String PHONE = "13800000043";
    /**
     * Static, so the running backend and everything added to it stay across both tests, from start
     * to stop.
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
    public void settingATimedStudyStartsItAndGivingUpRecordsIt() {
        signIn(backend, PHONE);
        // Settings.canDrawOverlays reports true for the rest of the test.
        ShadowSettings.setCanDrawOverlays(true);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // The returned group id becomes the "id" extra of both the room screen and the records
        // list.
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "自律小组", 100, "212", "一起学");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTimeStudyActivity.class);
        intent.putExtra("id", studyId);
        NewTimeStudyActivity screen = open(NewTimeStudyActivity.class, intent);
        TextView fun = screen.findViewById(R.id.funTv);
        // Before any timing exists, the action button offers to start one.
        assertEquals("开始学习", fun.getText().toString());

        tap(fun);
        await("the create dialog", () -> inDialog("设置计时学习时长") != null);
        // The empty form is refused on its content first; the missing length is only reported once
        // content is filled in.
        tap(inDialog("确定"));
        assertEquals("请输入学习内容", toast());
        // Searching from the title's root view keeps the lookup inside the same dialog window.
        TextView content = (TextView) inDialog("设置计时学习时长").getRootView().findViewById(R.id.contentEdit);
        content.setText("背单词");
        tap(inDialog("确定"));
        assertEquals("请选择计时时长", toast());
        // The dialog's lists are laid out the way a screen's window would.
        View times = inDialog("设置计时学习时长").getRootView().findViewById(R.id.timeRecycler);
        // With exact bounds of 2000 by 300, the RecyclerView has room to bind the rows that the
        // next assertion reads.
        times.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        times.layout(0, 0, 2000, 300);
        // The list's text is the failure message, so a failed run shows which options were bound.
        assertTrue(text(times), text(times).contains("15分钟 | 25分钟 | 45分钟"));
        tap(inDialog("25分钟"));
        tap(inDialog("确定"));

        // The same button switches its label to 放弃 once the backend has started the room;
        // contentEquals compares it as a CharSequence.
        await("the room starts", () -> "放弃".contentEquals(fun.getText()));
        assertEquals("背单词", ((TextView) screen.findViewById(R.id.timingTargetTv)).getText().toString());
        // Right after the start, the elapsed time is under ten seconds, as in 00:00:03.
        assertTrue(((TextView) screen.findViewById(R.id.timeDownTv)).getText().toString().startsWith("00:00:0"));
        // Shared to the group (the default): the group chat gets the timed-study card.
        JsonObject card = groups.chatLog(studyId).get(groups.chatLog(studyId).size() - 1);
        // The card's JSON is the failure message, so a failed run shows what the chat received.
        assertTrue(card.toString(), card.toString().contains("背单词"));

        // Now labelled 放弃, the same button opens the give-up prompt instead of the create dialog.
        tap(fun);
        await("the give-up prompt", () -> inDialog("放弃计时") != null);
        tap(inDialog("放弃计时"));
        await("the page closes", screen::isFinishing);

        Intent records = new Intent(RuntimeEnvironment.getApplication(), TimingTaskListActivity.class);
        records.putExtra("id", studyId);
        TimingTaskListActivity list = open(TimingTaskListActivity.class, records);
        // On a timeout, the error is thrown again with the list's text and the backend's request
        // log attached.
        try {
            await("the record", () -> text(list).contains("学习内容：背单词"));
        } catch (AssertionError e) {
            throw new AssertionError(text(list) + " / " + backend.requests(), e);
        }
        // The string resource for an unfinished study must appear in the record's row.
        assertTrue(text(list), text(list).contains(list.getString(R.string.no_complete)));
        // The title bar's back key closes the records.
        tap(list.findViewById(R.id.custom_title_bar_left_icon));
        assertTrue(list.isFinishing());
    }

    @Test
    public void aMemberWatchingATimingLikesIt() {
        signIn(backend, PHONE);
        // The second account stays in the backend across tests, so it is only added when the
        // lookup finds none.
        if (backend.accountByPhone("13800000143") == null) {
            backend.addAccount("13800000143", "secret1");
        }
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "晨读小组", 100, "212", "晨读");
        groups.addMember(studyId, "13800000143");
        // The timing belongs to the other member, so this account can only watch it.
        String roomId = groups.startTiming("13800000143", studyId, "背课文", 45);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewTimeStudyActivity.class);
        intent.putExtra("id", studyId);
        intent.putExtra("room_id", roomId);
        // With false, the room opens as someone else's timing, where the like button is used.
        intent.putExtra("is_my_timing", false);
        NewTimeStudyActivity watch = open(NewTimeStudyActivity.class, intent);
        await("their timing", () -> "背课文".contentEquals(((TextView) watch.findViewById(R.id.timingTargetTv)).getText()));
        // The request log only grows, so the count before the tap is the baseline for the check
        // below.
        long sent = likes(backend);
        tap(watch, R.id.likeIv);
        TextView likes = watch.findViewById(R.id.liveNumTv);
        // The count shows 1 at once, before any like request has gone out.
        assertEquals(watch.getString(R.string.like_num_format, 1), likes.getText().toString());
        // The like goes out once the tapping stops.
        pass(3500);
        await("the like sent", () -> likes(backend) == sent + 1);
        watch.finish();

        // Opening the same intent again gives a fresh screen whose count can only come from the
        // backend.
        NewTimeStudyActivity again = open(NewTimeStudyActivity.class, intent);
        TextView kept = again.findViewById(R.id.liveNumTv);
        await("the like kept", () -> kept.isShown()
                && again.getString(R.string.like_num_format, 1).contentEquals(kept.getText()));
    }

    private static long likes(StubBackend backend) {
        // Counts every logged request whose path ends in timingRoom/like since the backend
        // started.
        return backend.requests().stream().filter(r -> r.endsWith("timingRoom/like")).count();
    }

    /** A visible text view showing exactly this text in a dialog that shows, newest dialog first. */
    private static View inDialog(String label) {
        // Shown dialogs are scanned from the end of the list, so the newest dialog is searched
        // first.
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Dialogs that were dismissed or have no window are skipped.
            if (d.isShowing() && d.getWindow() != null) {
                View v = find(d.getWindow().getDecorView(), label);
                if (v != null) {
                    return v;
                }
            }
        }
        // No match gives null, which the awaits above keep polling on until a dialog with that
        // label appears.
        return null;
    }

    private static View find(View view, String label) {
        // A hidden view and everything under it are never matched.
        if (!view.isShown()) {
            return null;
        }
        // Matches only the whole text, so 确定 does not match a longer label that contains it.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so the first matching view in layout order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), label);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
