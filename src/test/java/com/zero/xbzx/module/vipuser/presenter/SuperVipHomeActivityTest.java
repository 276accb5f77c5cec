package com.zero.xbzx.module.vipuser.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;
import com.zero.xbzx.module.money.presenter.RechargeDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * A student without Super VIP sees the VIP offer and the teacher-selection cards; buying a
 * card first asks for VIP, and the VIP bought by Alipay at the first-time price stays unpaid. A VIP
 * sees the days left and orders a card at its price and a renewal at the full price, unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperVipHomeActivityTest {

    private static final String PHONE = "13800000063";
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
    public void cardsNeedVipAndTheVipOrderStaysUnpaid() {
        signIn(backend, PHONE);
        Activity home = open(SuperVipHomeActivity.class);
        TextView status = home.findViewById(R.id.tv_super_vip_status);
        RecyclerView cards = list(home.findViewById(R.id.lv_teacher_card_list));
        await("the offer", () -> "未开通超级学霸VIP".equals(status.getText().toString())
                && cards.getAdapter().getItemCount() == 3);
        assertTrue(text(home), text(home).contains("99"));

        tap(home, R.id.tv_go_teacher_card);
        Dialog needVip = dialog();
        assertTrue(text(needVip.getWindow().getDecorView()).contains("只有超级学霸VIP才能购买选师卡哦~购买VIP即送5张选师卡!"));
        tap(needVip.findViewById(R.id.ok_button));
        Dialog pay = dialog();
        assertTrue(pay instanceof RechargeDialog);
        tap(pay.findViewById(R.id.radio_alipay));
        tap(pay.findViewById(R.id.pay_btn));
        await("Alipay answers unpaid", () -> "订单支付失败！".equals(toast()));

        List<JsonObject> orders = MoneyRoutes.of(backend).payOrders();
        assertEquals(1, orders.size());
        assertEquals("vip", orders.get(0).get("kind").getAsString());
        assertEquals(9900, orders.get(0).get("amount").getAsInt());
        assertEquals("NOTPAY", orders.get(0).get("status").getAsString());
        assertEquals("未开通超级学霸VIP", status.getText().toString());

        // Made VIP (as a payment outside the app would), the student sees the days left, buys a
        // card at its own price and renews VIP at the full price, no longer the first-time one.
        JobHarness.vip(backend, PHONE, 30);
        Activity vip = open(SuperVipHomeActivity.class);
        TextView days = vip.findViewById(R.id.tv_super_vip_status);
        RecyclerView goods = list(vip.findViewById(R.id.lv_teacher_card_list));
        await("the VIP's page", () -> "30".equals(days.getText().toString()) && goods.getAdapter().getItemCount() == 3);
        // Each card fills the row's width: the student swipes to the second one.
        goods.scrollToPosition(1);
        pass(300);
        tap(goods.findViewHolderForAdapterPosition(1).itemView);
        Dialog cardPay = dialog();
        assertTrue(cardPay instanceof RechargeDialog);
        assertEquals("49.90", ((TextView) cardPay.findViewById(R.id.pay_money)).getText().toString());
        int toasts = ShadowToast.shownToastCount() + 1;
        tap(cardPay.findViewById(R.id.radio_alipay));
        tap(cardPay.findViewById(R.id.pay_btn));
        await("the card order", () -> MoneyRoutes.of(backend).payOrders().size() == 2);
        JsonObject card = MoneyRoutes.of(backend).payOrders().get(1);
        assertEquals("teacherCard", card.get("kind").getAsString());
        assertEquals("选师卡x3", card.get("title").getAsString());
        assertEquals(4990, card.get("amount").getAsInt());
        await("Alipay answers unpaid", () -> ShadowToast.shownToastCount() >= toasts && "订单支付失败！".equals(toast()));

        tap(vip, R.id.tv_go_vip);
        Dialog renew = dialog();
        assertEquals("198.0", ((TextView) renew.findViewById(R.id.pay_money)).getText().toString());
        tap(renew.findViewById(R.id.radio_alipay));
        tap(renew.findViewById(R.id.pay_btn));
        await("the renewal order", () -> MoneyRoutes.of(backend).payOrders().size() == 3);
        assertEquals(19800, MoneyRoutes.of(backend).payOrders().get(2).get("amount").getAsInt());
        // Unpaid: no card arrives.
        assertNull(backend.accountByPhone(PHONE).data.get("teacherCards"));
    }

    /** The list inside a list view of the layouts (IEmptyRecyclerView wraps a RecyclerView). */
    private static RecyclerView list(View view) {
        return view instanceof IEmptyRecyclerView ? ((IEmptyRecyclerView) view).getRecycler() : (RecyclerView) view;
    }
}
