/*
 * One Robolectric test drives the homework-correction records against a stub backend that is
 * started once per class and shared. The test first seeds a study group, a task and two
 * submissions on the backend and corrects only one of them, then opens the list screen. It reaches
 * the two tabs by fragment order and finds rows by their text. It then works each request's detail
 * screen through its buttons, dialogs and toast, and waits on named conditions until the backend's
 * answers show on screen.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.first;
import static com.zero.xbzx.JobHarness.frame;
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
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.module.studygroup.presenter.StudentHomeWorkDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The student's homework-correction records. Open requests are listed with their state;
 * a corrected one is replied to (an empty reply is refused) and accepted, which moves it to the
 * finished tab; one still waiting is withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so a list shows several rows at once.
public class HomeWorkListActivityTest {

    /**
     * The account the test signs in with and looks up on the backend; the other tests in this
     * document each use a different number.
     */
    private static final String PHONE = "13800000049";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        // Started once before the test, so the seeded groups and submissions live for the whole
        // class.
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void repliesToAcceptsAndWithdrawsCorrections() {
        signIn(backend, PHONE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // The group is owned by the signed-in account's username, so the list screen for that
        // account shows the group's requests.
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "作业小组", 200, "212", "助批");
        // Both submissions below go to this one task id.
        String task = groups.addRemarksTask(studyId, 5, 0);
        // Left uncorrected: it is the request shown as waiting and withdrawn at the end.
        groups.submitRemarks(task, PHONE, "语文作文一篇", "212001", "http://img.example/essay.jpg");
        // Its id is kept so that only this submission gets a correction.
        String maths = groups.submitRemarks(task, PHONE, "数学练习第5页", "212002", "http://img.example/maths.jpg");
        // A text-only correction with no attachments; the detail screen must later show this text.
        groups.correct(maths, "王老师", "第3题算错了", Collections.emptyList());

        // Opened only after seeding, so the first load already sees both requests.
        HomeWorkListActivity records = open(HomeWorkListActivity.class);
        // Tab 0 is the open-requests list.
        View ongoing = tab(records, 0);
        await("both open requests", () -> text(ongoing).contains("语文作文一篇") && text(ongoing).contains("数学练习第5页"));
        // One row per state: the essay is still waiting (待批阅) and the maths one is corrected
        // (已批阅).
        assertTrue(text(ongoing), text(ongoing).contains("待批阅") && text(ongoing).contains("已批阅"));

        tap(row(ongoing, "数学练习第5页"));
        // follow turns the intent that the tap started into the running detail activity.
        StudentHomeWorkDetailActivity detail = follow(nextScreen());
        await("the correction", () -> text(detail).contains("第3题算错了"));
        assertEquals("已提交批阅", ((TextView) detail.findViewById(R.id.task_status)).getText().toString());
        tap(detail, R.id.tv_reply);
        // The reply dialog is the latest one shown; sending it while empty must only raise the
        // toast and leave the dialog open.
        Dialog reply = ShadowDialog.getLatestDialog();
        tap(reply.findViewById(R.id.tv_send));
        assertEquals("请输入回复描述", toast());
        ((TextView) reply.findViewById(R.id.et_reply_message)).setText("谢谢老师，我改好了");
        tap(reply.findViewById(R.id.tv_send));
        await("my reply", () -> text(detail).contains("谢谢老师，我改好了"));
        // Accepting asks for confirmation; the status turns to 完成 only after the dialog's confirm
        // button.
        tap(detail, R.id.tv_confirm_done);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
        await("accepted", () -> "完成".contentEquals(((TextView) detail.findViewById(R.id.task_status)).getText()));
        // Closing the detail screen returns control to the records screen, whose tabs are read
        // next.
        detail.finish();

        View finished = tab(records, 1);
        // Both sides are checked, so a row that only shows in both lists does not pass.
        await("the accepted one is finished", () -> text(finished).contains("数学练习第5页")
                && !text(ongoing).contains("数学练习第5页"));
        assertTrue(text(finished), text(finished).contains("已完成"));

        tap(row(ongoing, "语文作文一篇"));
        StudentHomeWorkDetailActivity waiting = follow(nextScreen());
        await("the waiting request", () -> "待批阅".contentEquals(((TextView) waiting.findViewById(R.id.task_status)).getText()));
        // On a waiting request this button opens a dialog whose cancel button withdraws it, which
        // closes the detail screen.
        tap(waiting, R.id.btn_check_progress);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        await("withdrawn", waiting::isFinishing);
        await("gone from the open tab", () -> {
            // The open list is redrawn on every poll before its text is read.
            frame(ongoing);
            return !text(ongoing).contains("语文作文一篇");
        });
    }

    /**
     * Picks the page by its position in the fragment manager and returns its list view; index 0 is
     * the open tab and 1 is the finished tab.
     */
    private static View tab(HomeWorkListActivity screen, int index) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        return pages.get(index).getView().findViewById(R.id.recyclerView);
    }

    private static View row(View list, String description) {
        // Accepts either the list itself or a view that contains one.
        RecyclerView rows = list instanceof RecyclerView ? (RecyclerView) list : first(list, RecyclerView.class);
        // Only rows currently attached as children are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains(description)) {
                return rows.getChildAt(i);
            }
        }
        // The message carries the whole list text to show what was there instead.
        throw new AssertionError("no row " + description + " in " + text(list));
    }
}
