/*
 * Drives the recharge screen the way a student would, against one local backend shared by both
 * tests. The first test goes straight to the screen, picks an amount and pays by Alipay, then
 * reads the order the backend recorded. The second test turns the campaign on before signing in,
 * reaches the recharge screen from the main screen's balance card, and walks through the two
 * dialogs a package raises before payment. Taps and waits go through the JobHarness helpers, and
 * each wait polls a condition until it holds.
 */
package com.zero.xbzx.module.money.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import java.util.List;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The student picks a recharge amount in the list and pays with Alipay; the order is made on the
 * backend, the Alipay stand-in answers unpaid, and the order stays unpaid. With the recharge campaign on,
 * the balance opens its packages and invite progress, and a package asks to confirm before paying.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentRechargeActivityTest {

    /**
     * The account the first test signs in as; the campaign test signs in with a number of its own.
     */
    private static final String PHONE = "13800000058";
    /**
     * Started once before the tests and stopped after them, so anything set on it, such as the
     * campaign flag, stays for every later test in the class.
     */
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
    public void anAlipayRechargeOrderIsMadeAndStaysUnpaid() {
        JobHarness.signIn(backend, PHONE);
        MoneyRoutes money = MoneyRoutes.of(backend);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentRechargeActivity.class);
        // setup() runs the activity through its create, start and resume steps, so the screen is
        // live before any view is looked up.
        Activity screen = Robolectric.buildActivity(StudentRechargeActivity.class, intent).setup().get();
        // The second amount (30 学豆) of the laid-out list is picked, then paid.
        RecyclerView amounts = screen.findViewById(R.id.recharge_recyclerview);
        // Rows exist as children only once the list is laid out, so each poll lays it out again
        // before counting; four rows means every amount is bound.
        JobHarness.await("the amounts show", () -> {
            JobHarness.frame(amounts);
            return amounts.getChildCount() == 4;
        });
        // Index 1 is the second row in layout order, the amount the first comment names.
        JobHarness.tap(amounts.getChildAt(1));
        JobHarness.tap(screen, R.id.btn_delegate_recharge_pay);
        // The pay button opens a dialog rather than a screen, so it is read back as the latest
        // dialog shown.
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof RechargeDialog);
        JobHarness.tap(pay.findViewById(R.id.radio_alipay));
        JobHarness.tap(pay.findViewById(R.id.pay_btn));

        // The failure toast comes after the backend answers, so by then the order is recorded and
        // can be read from the routes.
        JobHarness.await("Alipay answers unpaid", () -> "订单支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> orders = money.payOrders();
        // Exactly one order: picking the amount and opening the pay dialog create none of their
        // own.
        assertEquals(1, orders.size());
        assertEquals("recharge", orders.get(0).get("kind").getAsString());
        assertEquals("ali", orders.get(0).get("channel").getAsString());
        // The item id carries the amount picked at index 1, which ties the order to that row.
        assertEquals("pay-3000", orders.get(0).get("itemId").getAsString());
        assertEquals("NOTPAY", orders.get(0).get("status").getAsString());
    }

    @Test
    public void withTheCampaignOnTheBalanceOpensItsPackagesAndAPackageAsksToConfirm() {
        // The flag is set before sign-in so the main screen sees the campaign when it loads.
        MoneyRoutes.of(backend).setRechargeCampaign(true);
        JobHarness.signIn(backend, "13800000158");
        // A fresh install: the main screen loads the campaign, its "my" tab's balance opens the recharge.
        NewStudentMainActivity main = JobHarness.open(NewStudentMainActivity.class);
        JobHarness.tap(main, R.id.myTv);
        JobHarness.tap(main, R.id.card_ori_balance);
        // nextScreen returns the intent the balance card started, and follow launches it as the
        // activity under test.
        Activity screen = JobHarness.follow(JobHarness.nextScreen());
        JobHarness.await("the campaign's package", () -> JobHarness.text(screen).contains("200.0元套餐"));
        // Lays out the whole window so isShown and the row lookup below see real sizes.
        JobHarness.frame(screen.getWindow().getDecorView());
        assertEquals("充值福利", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(screen.findViewById(R.id.invite_progress).isShown());
        assertTrue(JobHarness.text(screen).contains("已邀请0人注册"));

        // Finds the row whose tv_title reads the package's text, so the taps hit that package and
        // not another row.
        View campaignPackage = JobHarness.row(screen.getWindow().getDecorView(), R.id.tv_title, "200.0元套餐");
        JobHarness.tap(campaignPackage.findViewById(R.id.tv_first));
        Dialog confirm = JobHarness.dialog();
        assertTrue(JobHarness.text(confirm.getWindow().getDecorView()).contains("当前充值可享充200.0学豆送60.0学豆"));
        // The first dialog's own confirm only closes it; it does not go on to payment.
        JobHarness.tap(confirm.findViewById(R.id.btn_recharge_confirm));
        assertFalse(confirm.isShowing());
        JobHarness.tap(campaignPackage.findViewById(R.id.tv_first));
        // A second tap raises a dialog whose confirm button leads on to the payment dialog, which
        // the next line checks.
        JobHarness.tap(JobHarness.dialog().findViewById(R.id.confirm));
        assertTrue(JobHarness.dialog() instanceof RechargeDialog);
    }
}
