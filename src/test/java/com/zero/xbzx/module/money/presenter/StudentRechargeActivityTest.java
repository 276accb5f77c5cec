package com.zero.xbzx.module.money.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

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
 * Job 58: the student picks a recharge amount in the list and pays with Alipay; the order is made on the
 * backend, the Alipay stand-in answers unpaid, and the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentRechargeActivityTest {

    private static final String PHONE = "13800000058";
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
        Activity screen = Robolectric.buildActivity(StudentRechargeActivity.class, intent).setup().get();
        // The second amount (30 学豆) of the laid-out list is picked, then paid.
        RecyclerView amounts = screen.findViewById(R.id.recharge_recyclerview);
        JobHarness.await("the amounts show", () -> {
            JobHarness.frame(amounts);
            return amounts.getChildCount() == 4;
        });
        JobHarness.tap(amounts.getChildAt(1));
        JobHarness.tap(screen, R.id.btn_delegate_recharge_pay);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof RechargeDialog);
        JobHarness.tap(pay.findViewById(R.id.radio_alipay));
        JobHarness.tap(pay.findViewById(R.id.pay_btn));

        JobHarness.await("Alipay answers unpaid", () -> "订单支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> orders = money.payOrders();
        assertEquals(1, orders.size());
        assertEquals("recharge", orders.get(0).get("kind").getAsString());
        assertEquals("ali", orders.get(0).get("channel").getAsString());
        assertEquals("pay-3000", orders.get(0).get("itemId").getAsString());
        assertEquals("NOTPAY", orders.get(0).get("status").getAsString());
    }
}
