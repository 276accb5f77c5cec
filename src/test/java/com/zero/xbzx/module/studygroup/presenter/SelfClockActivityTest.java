/*
 * Exercises member clock-ins against a stub backend started once for the class, with both tests
 * signed in as the same account. The first test makes two tasks, picks the 3-day one from the task
 * list, is refused an empty clock-in, clocks in with a note and sees the day marked, then opens
 * the group chat and follows the task's card back to the same task. The second clocks in through a
 * direct request, opens the record's detail and hands back a record with no comments, checking
 * that its row stays. The list helper finds the first RecyclerView nested in a view.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.UploadGroupJob;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.grouptaskcenter.presenter.WorkDetailActivity;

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
 * A member opens the group's clock-in tasks, picks today's day of a task and clocks in
 * with a note; an empty clock-in is refused, and the day turns clocked with the note in the list.
 * The task's card in the group's chat opens its clock-in as well.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so a list shows several rows at once.
public class SelfClockActivityTest {

    /**
     * Both tests sign in with this phone, so each clock-in is made as the same member.
     */
    private static final String PHONE = "13800000045";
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
    public void clockingInTodayWithANoteMarksTheDay() {
        signIn(backend, PHONE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "背词小组", 100, "212", "打卡");
        // The id of the 3-day task is kept to check the chat card's task_id at the end.
        String words = groups.addClockTask(studyId, "每天背20个单词", 3);
        groups.addClockTask(studyId, "每天读一篇课文", 7);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockTaskRecordActivity.class);
        intent.putExtra("id", studyId);
        ClockTaskRecordActivity records = open(ClockTaskRecordActivity.class, intent);
        try {
            // On a timeout, the list's text and the backend's request log are attached to the
            // error.
            await("both tasks", () -> text(records).contains("每天背20个单词") && text(records).contains("每天读一篇课文"));
        } catch (AssertionError e) {
            throw new AssertionError(text(records) + " / " + backend.requests(), e);
        }

        RecyclerView tasks = list(records.findViewById(R.id.recyclerView));
        // The two rows may come in either order, so row 0 is used when it holds the words task and
        // row 1 otherwise.
        int row = text(tasks.getChildAt(0)).contains("每天背20个单词") ? 0 : 1;
        tap(tasks.getChildAt(row));
        SelfClockActivity clock = follow(nextScreen());
        await("the task", () -> "每天背20个单词".contentEquals(
                ((TextView) clock.findViewById(R.id.targetNameTv)).getText()));
        RecyclerView days = clock.findViewById(R.id.timeRecycler);
        // A 3-day task shows one row per day, so the list settles at three rows.
        await("three days", () -> days.getChildCount() == 3);
        assertTrue(text(days), text(days).contains("待打卡"));

        // Today is selected at first, which shows the clock-in button.
        tap(clock, R.id.clockTv);
        // The latest dialog is the clock-in dialog that the tap opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.commitTv));
        // An empty note is refused with a toast, and the dialog stays open for the second try.
        assertEquals("没有打卡内容哦~", toast());
        ((TextView) dialog.findViewById(R.id.et_content)).setText("今天背完了Unit 3");
        tap(dialog.findViewById(R.id.commitTv));

        await("the day is clocked", () -> text(days).contains("已打卡"));
        // Once today is clocked, its clock-in button is gone.
        assertEquals(View.GONE, clock.findViewById(R.id.clockTv).getVisibility());
        await("my note in the day's list", () -> text(clock.findViewById(R.id.clockRecordRecycler))
                .contains("今天背完了Unit 3"));

        // The task's card in the group's chat, as its message list opens it, opens the task's clock-in too.
        Intent chatIntent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupChatActivity.class);
        // The chat screen gets the group under its own key, built by the harness from the group
        // id.
        chatIntent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, JobHarness.group(studyId));
        View chat = open(StudentGroupChatActivity.class, chatIntent).findViewById(R.id.task_chat_message_recycler);
        // Each poll lays the chat list out again, so rows that came in since the last poll are
        // bound before the search.
        await("the task's card", () -> {
            frame(chat);
            return find(chat, R.id.timeTv, "每天背20个单词") != null;
        });
        // The row is found by the task name in its timeTv, and the tap goes to its contentLayout.
        tap(row(chat, R.id.timeTv, "每天背20个单词").findViewById(R.id.contentLayout));
        Intent card = nextScreen();
        assertEquals(SelfClockActivity.class.getName(), card.getComponent().getClassName());
        // The card must open the words task, whose id was kept when it was created.
        assertEquals(words, card.getStringExtra("task_id"));
    }

    @Test
    public void comingBackFromARecordWithNoCommentsKeepsItsRow() throws Exception {
        signIn(backend, PHONE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "晨读小组", 100, "212", "打卡");
        String task = groups.addClockTask(studyId, "每天读一篇课文", 3);
        // Clocks in through the backend's endpoint as this member; the returned record is kept to
        // build the detail screen's answer later.
        JsonObject record = JobHarness.post(backend, PHONE, "xueba/clock/clockIn",
                "{\"taskId\":\"" + task + "\",\"description\":\"读完了第一课\"}").getAsJsonObject("result");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelfClockActivity.class);
        intent.putExtra("task_id", task);
        SelfClockActivity clock = open(SelfClockActivity.class, intent);
        View records = clock.findViewById(R.id.clockRecordRecycler);
        await("my note", () -> text(records).contains("读完了第一课"));
        // Any view in the list whose text is the note will do, so no id is given.
        tap(row(records, View.NO_ID, "读完了第一课"));
        Intent detail = nextScreen();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The detail screen hands the record back; one without comments has none in its answer.
        record.remove("comments");
        // The trimmed JSON is parsed the same way the app's own Gson reads records.
        UploadGroupJob back = GsonCreator.getGson().fromJson(record, UploadGroupJob.class);
        // The result is delivered for the request that started the detail screen, with code 100
        // and the record under data_result.
        shadowOf(clock).receiveResult(detail, 100, new Intent().putExtra("data_result", back));
        // The row with the note must still be listed after the record without comments comes back.
        assertTrue(text(records), text(records).contains("读完了第一课"));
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
