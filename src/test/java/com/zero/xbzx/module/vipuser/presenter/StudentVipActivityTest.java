package com.zero.xbzx.module.vipuser.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.format.UserInfoStore;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.module.money.presenter.PayQrDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The question-card shop lists the packages; paying one by Alipay makes an order that
 * stays unpaid, and "I have paid" on the WeChat QR with nothing paid opens no success screen.
 * A student who has a card sees it and an empty use record.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentVipActivityTest {

    private static final String PHONE = "13800000062";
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
    public void aCardOrderStaysUnpaidAndClaimingPaymentOpensNothing() {
        signIn(backend, PHONE);
        MoneyRoutes money = MoneyRoutes.of(backend);
        Activity shop = open(StudentVipActivity.class);
        RecyclerView cards = list(shop.findViewById(R.id.vip_card_recycler));
        // The shop lists three packages; the wait ends once all three are in the adapter.
        await("the packages", () -> cards.getAdapter().getItemCount() == 3);
        // Gives the list time to lay out its rows before they are read or tapped.
        pass(300);
        String shown = text(cards);
        // The first two of the three packages fit on the screen.
        assertTrue(shown, shown.contains("10次提问") && shown.contains("30次提问"));
        assertTrue(shown, shown.contains("269元") && shown.contains("有效期90天"));

        // Row 1 is the second package, priced at 269 yuan.
        tap(cards.getChildAt(1).findViewById(R.id.img_card_detail));
        Dialog pay = dialog();
        assertTrue(pay instanceof PayQrDialog);
        assertTrue(text(pay.getWindow().getDecorView()).contains("￥269.00"));
        // The second payment option; its answer is the unpaid toast below.
        tap(pay.findViewById(R.id.balance_recharge_second_amount_rl));
        tap(pay.findViewById(R.id.pay_enter_button));
        await("Alipay answers unpaid", () -> "订单支付失败！".equals(toast()));
        List<JsonObject> orders = money.payOrders();
        assertEquals(1, orders.size());
        assertEquals("提问次卡30次", orders.get(0).get("title").getAsString());
        // The amount is stored in hundredths of a yuan: 269.00 × 100 = 26900.
        assertEquals(26900, orders.get(0).get("amount").getAsInt());
        assertEquals("NOTPAY", orders.get(0).get("status").getAsString());

        tap(cards.getChildAt(0).findViewById(R.id.img_card_detail));
        PayQrDialog qr = (PayQrDialog) dialog();
        // The third option shows a WeChat QR code instead of leaving the app.
        tap(qr.findViewById(R.id.balance_recharge_third_amount_rl));
        tap(qr.findViewById(R.id.pay_enter_button));
        await("the WeChat QR code", () -> "请使用微信扫码支付".equals(((TextView) qr.findViewById(R.id.paing_title)).getText().toString()));
        // Asking for the QR code also created an order, so there are two orders now.
        assertEquals(2, money.payOrders().size());
        tap(qr.findViewById(R.id.pay_enter));
        await("the dialog closes", () -> !qr.isShowing());
        pass(500);
        // With nothing paid, confirming payment starts no activity and the shop stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!shop.isFinishing());
    }

    @Test
    public void aCardHolderSeesTheCardAndItsUseRecord() {
        signIn(backend, "13800000162");
        // Gives this student a card with 10 uses before the page loads.
        JobHarness.learnCard(backend, "13800000162", 10, 30);
        Activity mine = open(StudentVipPaySuccessActivity.class);
        RecyclerView list = list(mine.findViewById(R.id.card_list));
        await("the card", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
        pass(300);
        // A new card of 10 uses has all 10 left.
        assertEquals("10", ((TextView) list.getChildAt(0).findViewById(R.id.tv_text_score)).getText().toString());
        tap(mine, R.id.use_record_button);
        Activity record = follow(nextScreen());
        RecyclerView uses = list(record.findViewById(R.id.recyclerView));
        await("the use record loads", () -> uses.getAdapter() != null);
        // The record loads asynchronously, so the test waits a second before checking that it is
        // still empty.
        pass(1000);
        assertEquals(0, uses.getAdapter().getItemCount());
    }

    @Test
    public void theSavedGradeTappedAgainIsTheGradePicked() {
        signIn(backend, "13800000262");
        JsonObject info = backend.userInfo("13800000262");
        // Saves the grade code 2131 in the stored user info so that the picker opens with that
        // grade already chosen.
        info.addProperty("education", "2131");
        UserInfoStore.Companion.saveUserInfo(GsonCreator.getGson().fromJson(info, UserInfo.class));
        Activity shop = open(StudentVipActivity.class);
        tap(shop, R.id.select_grade);
        Activity picker = follow(nextScreen());
        ViewGroup high = picker.findViewById(R.id.highFlowLayout);
        await("the grades", () -> high.getChildCount() > 0);
        // 高一, the saved grade, shows chosen; the student taps it and confirms.
        tap(high.getChildAt(0));
        tap(picker, R.id.confirmTv);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        UserLabel label = (UserLabel) shadowOf(picker).getResultIntent().getSerializableExtra("grade_data");
        // Tapping the grade that was already chosen leaves it picked rather than clearing it, so
        // the result still carries 2131.
        assertEquals("2131", label.getGrades()[0]);
    }

    /** The list inside a list view of the layouts (IEmptyRecyclerView wraps a RecyclerView). */
    private static RecyclerView list(View view) {
        return view instanceof IEmptyRecyclerView ? ((IEmptyRecyclerView) view).getRecycler() : (RecyclerView) view;
    }
}
