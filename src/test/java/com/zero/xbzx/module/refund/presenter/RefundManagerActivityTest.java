/*
 * Checks the student's refund list and refund detail against a stub backend. Questions are asked,
 * paid and answered, and refunds posted, straight to the backend; then the list screen is opened
 * and its rows and the detail screen are read. The backend starts once for the class. The refund
 * test uses one account, and the empty-list test uses another with nothing stored.
 */
package com.zero.xbzx.module.refund.presenter;

import static com.zero.xbzx.JobHarness.askAndPay;
import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.inSight;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.post;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/** The student follows refund requests in the refund list and a request's detail. */
@RunWith(RobolectricTestRunner.class)
// The list shows the refunds it stored first: the student without refunds comes first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RefundManagerActivityTest {

    /**
     * The account that asks, pays and requests refunds in the list test.
     */
    private static final String PHONE = "13800000023";
    private static StubBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Test
    public void theListShowsEachRequestsProgressAndOpensItsDetail() throws IOException {
        signIn(backend, PHONE);
        HomeChatRoutes routes = HomeChatRoutes.of(backend);
        // The teacher must exist before answeredQuestion has it accept the questions.
        routes.addTeacher("teacher_zhao", "赵老师", "", "002", "");
        String refunded = answeredQuestion(routes, "这道几何题的辅助线怎么画？");
        String open = answeredQuestion(routes, "这道方程为什么无解？");
        askRefund(refunded, "老师答案错误", "第三步算错了");
        askRefund(open, "老师态度恶劣,影响我学习体验", "一直不回复");
        // Only the first request is settled, with approval and a message, so the two rows show
        // different states.
        routes.settleRefund(refunded, true, "退款成功，学豆已返还");

        RefundManagerActivity list = open(RefundManagerActivity.class);
        RecyclerView rows = list.findViewById(R.id.rcv_refund);
        // Waits for both requests, since the adapter fills after the backend answers.
        await("the requests load", () -> rows.getAdapter().getItemCount() == 2);
        // Newest first: the open request, then the refunded one.
        assertTrue(text(row(rows, 0)).contains("受理中"));
        assertTrue(text(row(rows, 0)).contains("退款订单正在审核中，请耐心等待"));
        assertTrue(text(row(rows, 1)).contains("已完成"));
        assertTrue(text(row(rows, 1)).contains("审核通过，支付金额已原路返还"));

        // Row 1 is the settled refund; its detail link opens the screen showing the reason, the
        // details and the settlement text.
        tap(row(rows, 1).findViewById(R.id.text_detail));
        ServiceBillDetailActivity detail = follow(nextScreen());
        String shows = text(detail);
        assertTrue(shows, shows.contains("老师答案错误"));
        assertTrue(shows, shows.contains("第三步算错了"));
        assertTrue(shows, shows.contains("退款成功，学豆已返还"));
        assertEquals("已完成", ((android.widget.TextView) detail.findViewById(R.id.tv_refund_result)).getText()
                .toString());
    }

    @Test
    public void aStudentWithoutRefundsSeesTheEmptyPage() {
        // A second account with no questions, so the list comes back empty.
        signIn(backend, "13800000123");
        RefundManagerActivity list = open(RefundManagerActivity.class);
        // The empty page is checked only once the list request has reached the backend, so a page
        // not yet loaded is not taken for empty.
        await("the list answers", () -> backend.requests().stream().anyMatch(r -> r.contains("appeal/student/infos")));
        View empty = list.findViewById(R.id.view_empty_refund);
        await("the empty page shows", empty::isShown);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rcv_refund)).getAdapter().getItemCount());
    }

    /** The row the list lays out at that position. */
    private static View row(RecyclerView list, int position) {
        // Brings the list into view and lays it out so the holder for the position exists;
        // findViewHolderForAdapterPosition gives null for a row not laid out.
        inSight(list);
        frame(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A paid question the teacher has answered. */
    private static String answeredQuestion(HomeChatRoutes routes, String text) throws IOException {
        // askAndPay returns the question's group id; the teacher then accepts it and marks it
        // answered, in that order.
        String groupId = askAndPay(backend, PHONE, text);
        routes.teacherAccept(groupId, "teacher_zhao");
        routes.teacherAnswered(groupId);
        return groupId;
    }

    /** The refund request as the refund form sends it. */
    private static void askRefund(String groupId, String reason, String details) throws IOException {
        JsonObject appeal = new JsonObject();
        appeal.addProperty("groupId", groupId);
        appeal.addProperty("reason", reason);
        appeal.addProperty("details", details);
        // Fails the test unless the backend answers with code 200.
        assertEquals(200, post(backend, PHONE, "xueba/appeal/student/refund", appeal.toString()).get("code").getAsInt());
    }
}
