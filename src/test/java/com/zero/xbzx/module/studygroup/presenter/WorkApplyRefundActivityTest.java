/*
 * Walks a student from the homework records list through a corrected request's detail screen into
 * the refund form and back, against a stub backend shared by the class. The backend is filled
 * first through StudyGroupRoutes with a group, a task, two requests and a correction of one of
 * them. The detail screen learns the outcome only through the activity result the form sends, and
 * the test delivers that result by hand. Reopening the row then shows the state the backend kept.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.first;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.module.home.presenter.HomeWorkListActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * A refund: from the homework records the student opens a paid correction, picks 申请退款
 * in its menu, ticks a reason (submitting needs one) and sends it; the request then shows as
 * waiting for the refund, here and when opened again.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so a list shows several rows at once.
public class WorkApplyRefundActivityTest {

    private static final String PHONE = "13800000247";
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
    public void applyingForARefundWithAReasonMarksTheRequest() {
        signIn(backend, PHONE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // The group belongs to the signed-in account; the task added to it carries the 1500 that
        // the form later shows as 15学豆.
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "作业小组", 200, "212", "助批");
        String task = groups.addRemarksTask(studyId, 5, 1500);
        // Only this request is corrected below; the second one is there so the list has two rows
        // and row() must pick one by its description.
        String id = groups.submitRemarks(task, PHONE, "物理卷子第二页", "212007", "http://img.example/phy.jpg");
        groups.submitRemarks(task, PHONE, "化学方程式", "212008", "http://img.example/chem.jpg");
        groups.correct(id, "赵老师", "都对了", Collections.emptyList());

        HomeWorkListActivity records = open(HomeWorkListActivity.class);
        // The list lives in the first fragment of the records screen; first finds the RecyclerView
        // inside that fragment's view.
        RecyclerView rows = first(records.getSupportFragmentManager().getFragments().get(0).getView(), RecyclerView.class);
        await("both requests", () -> text(rows).contains("物理卷子第二页") && text(rows).contains("化学方程式"));
        tap(row(rows, "物理卷子第二页"));
        StudentHomeWorkDetailActivity detail = follow(nextScreen());
        TextView status = detail.findViewById(R.id.task_status);
        // The correction made above shows as this status before any menu action.
        await("the correction", () -> "已提交批阅".contentEquals(status.getText()));

        tap(detail, R.id.tv_drop_menu);
        // The drop menu is a PopupWindow, so its refund entry is reached through the latest popup
        // Robolectric recorded and not through the activity's views.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_refund_detail));
        Intent form = nextScreen();
        WorkApplyRefundActivity refund = follow(form);
        // The form is filled from the request: its id and the task's price.
        assertEquals("问题编号：" + id, shown(refund, R.id.remarks_refund_question_id));
        assertEquals("退款金额：15学豆", shown(refund, R.id.remarks_refund_amount));
        View submit = refund.findViewById(R.id.remarks_refund_submit);
        // No reason ticked: the form can't be sent; a reason ticked and taken back again leaves it so.
        assertFalse(submit.isEnabled());
        // Ticking a reason's row enables sending; tapping the image inside that row unticks it
        // again.
        tap(refund, R.id.remarks_refund_unclear_ll);
        assertTrue(submit.isEnabled());
        tap(refund, R.id.unclear_image_view);
        assertFalse(submit.isEnabled());
        // The reason actually sent is the wrong-grade one, with a written description.
        tap(refund, R.id.remarks_refund_wrong_grade_ll);
        type(refund, "第3题明明算对了");
        tap(submit);
        // Sending finishes the form; the toast is read only after that.
        await("sent", refund::isFinishing);
        assertEquals("已提交申请，等待老师回复", toast());

        // Robolectric does not pass the form's result back to the detail screen on its own, so the
        // form's code and intent are handed to it here. The status below changes only after this
        // step.
        shadowOf(detail).receiveResult(form, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        assertEquals("申请退款", status.getText().toString());
        // The detail screen is closed so that reopening the row builds a new screen, which reads
        // the status from the backend instead of keeping the one just changed.
        detail.finish();

        // The same rows view is reused, because the records screen was never closed.
        tap(row(rows, "物理卷子第二页"));
        StudentHomeWorkDetailActivity again = follow(nextScreen());
        await("the refund kept", () -> "申请退款".contentEquals(
                ((TextView) again.findViewById(R.id.task_status)).getText()));
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(WorkApplyRefundActivity screen, String reason) {
        ((TextView) screen.findViewById(R.id.remarks_refund_description_input)).setText(reason);
    }

    /**
     * Searches only the rows the RecyclerView has laid out as children, so a row scrolled off
     * screen is not found; on failure the error lists the text that is shown.
     */
    private static View row(RecyclerView rows, String description) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i)).contains(description)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + description + " in " + text(rows));
    }
}
