/*
 * Covers both kinds of poster against a stub backend started once for the class. A group poster
 * for a missing group toasts and looks the group up again on a second tap; one reached from the
 * home screen's action grid opens the group chat with a join flag. The ticket poster leads to
 * sign-up, where the count sets the price, a grade is required and payment comes back unpaid with
 * the order recorded. Once the order is marked paid in the backend, the same poster turns into a
 * link to the ticket's order screen.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.tw.presenter.SignUpActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.CampaignNoticeRoutes;
import stubserver.HomeChatRoutes;
import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The poster campaign. The ticket poster leads to sign-up, where the count sets the
 * discount, a grade is required and the order is placed unpaid; the group poster joins its group
 * (or says the group is gone).
 */
@RunWith(RobolectricTestRunner.class)
public class OvertakePosterActivityTest {

    /**
     * The only test signs in with this phone, and its orders are read back by this number.
     */
    private static final String PHONE = "13800000051";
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
    @SuppressWarnings("unchecked")
    public void thePostersJoinTheGroupOrSignUpUnpaid() {
        signIn(backend, PHONE);
        // The group poster (home action 4) joins its group.
        String studyId = StudyGroupRoutes.of(backend).addGroup("teacher051", "书法小组", 1, null, "一起练字");

        // Type 1 is a group poster, here for an id that the backend has no group for.
        OvertakePosterActivity gone = open(OvertakePosterActivity.class, poster(1, "gone051"));
        tap(gone, R.id.tv_submit);
        await("the group is gone", () -> "小组不存在或已解散".equals(toast()));
        // A second tap asks again.
        long lookups = lookups();
        tap(gone, R.id.tv_submit);
        // A count above the baseline shows a new request went out instead of an earlier answer
        // being reused.
        await("the group is looked up again", () -> lookups() > lookups);

        // The home screen's campaign entry for it (action 4) opens the poster of its group.
        HomeChatRoutes.of(backend).addActivity("书法小组", 4, "h5/calligraphy.html", "img/group.png", "", studyId);
        // The home screen opens with a fresh RecordConfig in the shared AppContext field.
        AppContext.recordConfig = new RecordConfig();
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.onLineTv);
        JobHarness.drawn(main.findViewById(R.id.viewPager));
        RecyclerView grid = main.findViewById(R.id.actionRecycler);
        // Polls at most 40 times at 200 ms, about 8 seconds in all, until the grid has an adapter
        // and at least three rows, laying it out after each step.
        for (int i = 0; i < 40 && (grid.getAdapter() == null || grid.getChildCount() < 3); i++) {
            JobHarness.pass(200);
            JobHarness.frame(grid);
        }
        // The entry comes after the two the backend already lists.
        tap(grid.getChildAt(2));
        // The started intent is opened, so this poster is the one the home entry asked for.
        OvertakePosterActivity group = follow(nextScreen());
        tap(group, R.id.tv_submit);
        Intent chat = nextScreen();
        assertEquals(StudentGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        // Not a member before: the poster joins the group first.
        assertTrue(chat.getBooleanExtra("is_join_group", false));

        // The ticket poster (home action 11).
        CampaignNoticeRoutes routes = CampaignNoticeRoutes.of(backend);
        // 10.00 a ticket; two for 90 %, three or more for 80 %.
        routes.startPosterCampaign(1000, 90, 80, backend.baseUrl() + "/poster.png", "", 0);

        // Type 2 is the ticket poster, and with no group id the helper adds no "groupId" extra.
        OvertakePosterActivity tickets = open(OvertakePosterActivity.class, poster(2, null));
        TextView submit = tickets.findViewById(R.id.tv_submit);
        // Before any order, the button offers to sign up.
        await("no ticket yet", () -> submit.isShown() && "立即报名".equals(submit.getText().toString()));
        tap(submit);
        Intent next = nextScreen();
        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        SignUpActivity signUp = follow(next);
        TextView pay = signUp.findViewById(R.id.payTv);
        // With one ticket, the price is the full 1000 cents.
        await("the price shows", () -> ("(￥" + MoneyFormat.formatCent(1000) + ")支付").equals(pay.getText().toString()));

        tap(signUp, R.id.addTv);
        tap(signUp, R.id.addTv);
        // Two taps raise the count from 1 to 3.
        assertEquals("3", ((TextView) signUp.findViewById(R.id.numEdt)).getText().toString());
        // 3 tickets at 1000 cents make 3000; three or more get 80 %, so the price is 2400 and the
        // discount is 600.
        assertEquals("(￥" + MoneyFormat.formatCent(2400) + ")支付", pay.getText().toString());
        assertEquals("已优惠：￥" + MoneyFormat.formatCent(600), ((TextView) signUp.findViewById(R.id.discountTv)).getText().toString());

        tap(pay);
        // Paying without a grade is refused before any order is placed.
        assertEquals("请选择对应的年级", toast());

        tap(signUp, R.id.gradeTv);
        // With null as the previous dialog, any shown dialog is taken.
        Dialog grades = awaitDialog(null);
        // The grades load after the dialog shows, so the lookup by text is polled.
        await("the grades load", () -> find(grades.getWindow().getDecorView(), View.NO_ID, "初一") != null);
        tap(find(grades.getWindow().getDecorView(), View.NO_ID, "初一"));
        assertEquals("初一 >", ((TextView) signUp.findViewById(R.id.gradeTv)).getText().toString());

        tap(pay);
        // Passing the grade dialog waits for a different, newer dialog: the payment choice.
        Dialog payDialog = awaitDialog(grades);
        tap(payDialog.findViewById(R.id.radio_alipay));
        tap(payDialog.findViewById(R.id.pay_btn));
        // Billing answers unpaid.
        await("Alipay answers", () -> "订单支付失败！".equals(toast()));
        List<JsonObject> orders = routes.twOrders(PHONE);
        assertEquals(1, orders.size());
        assertEquals(3, orders.get(0).get("count").getAsInt());
        // The order carries the code 2121 for the grade that was picked, not its label.
        assertEquals("2121", orders.get(0).get("grade").getAsString());
        assertEquals(2400, orders.get(0).get("amount").getAsLong());
        assertFalse(orders.get(0).get("paid").getAsBoolean());

        // Paid (as only billing could mark it), the order is the student's ticket.
        ((List<JsonObject>) backend.accountByPhone(PHONE).data.get("twOrders")).get(0).addProperty("paid", true);
        TextView ticket = open(OvertakePosterActivity.class, poster(2, null)).findViewById(R.id.tv_submit);
        await("the ticket", () -> "查看我的票券".contentEquals(ticket.getText()));
        // The ticket's order screen offers no more purchase, and its buy time scrolls into sight.
        tap(ticket);
        SignUpActivity order = follow(nextScreen());
        // Neither count button shows on a paid ticket's order screen.
        assertFalse(order.findViewById(R.id.addTv).isShown() || order.findViewById(R.id.reduceTv).isShown());
        JobHarness.inSight(order.findViewById(R.id.buyTimeTv));
    }

    private static long lookups() {
        // Counts every logged request for studyGroup/findMoreById since the backend started.
        return backend.requests().stream().filter(r -> r.contains("studyGroup/findMoreById")).count();
    }

    /**
     * Builds a poster intent of the given type; the group id is only added when one is given.
     */
    private static Intent poster(int type, String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OvertakePosterActivity.class);
        intent.putExtra("type", type);
        if (groupId != null) intent.putExtra("groupId", groupId);
        return intent;
    }

    private static Dialog awaitDialog(Dialog previous) {
        // A one-slot array lets the lambda keep the last dialog it saw.
        Dialog[] shown = new Dialog[1];
        // Polls until dialog() returns a dialog that is not the same object as the previous one,
        // then returns it.
        await("a dialog", () -> (shown[0] = dialog()) != null && shown[0] != previous);
        return shown[0];
    }
}
