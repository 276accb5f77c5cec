package com.zero.xbzx.module.money.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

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
 * Job 58: the student picks a recharge amount and pays with Alipay; the order is made on the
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
        // The pay button opens the pay dialog once the amounts have loaded and the first is picked.
        JobHarness.await("the pay dialog opens", () -> {
            JobHarness.pass(600);
            screen.findViewById(R.id.btn_delegate_recharge_pay).performClick();
            return ShadowDialog.getLatestDialog() instanceof RechargeDialog;
        });
        Dialog pay = ShadowDialog.getLatestDialog();
        JobHarness.pass(600);
        pay.findViewById(R.id.radio_alipay).performClick();
        JobHarness.pass(600);
        pay.findViewById(R.id.pay_btn).performClick();

        JobHarness.await("Alipay answers unpaid", () -> "订单支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> orders = money.payOrders();
        assertEquals(1, orders.size());
        assertEquals("recharge", orders.get(0).get("kind").getAsString());
        assertEquals("ali", orders.get(0).get("channel").getAsString());
        assertEquals("NOTPAY", orders.get(0).get("status").getAsString());
    }
}
