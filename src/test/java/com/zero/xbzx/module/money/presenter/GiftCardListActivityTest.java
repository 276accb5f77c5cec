/*
 * Tests the gift-card page against a stub backend holding four cards on sale. The redeem test uses
 * a dialog helper to show three cases. A five-character code keeps the send button disabled. A
 * longer but unknown code is refused. A registered code shows its card name and puts its value
 * into the account balance. The buying test opens the second card's page and starts paying. With
 * WeChat missing, nothing is ordered; after switching to the QR option, one unpaid gift-card order
 * is recorded in cents. Since it stays unpaid, the account gets no card and no further screen
 * opens.
 */
package com.zero.xbzx.module.money.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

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
 * The gift-card page lists the cards on sale with their price and value in 学豆; a redeem
 * code shorter than 6 cannot be sent, a wrong one is refused, and a good one credits its 学豆.
 * Buying a card opens its page and the pay sheet at its price; the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftCardListActivityTest {

    private static final String PHONE = "13800000064";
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
    public void cardsAreOnSaleAndARedeemCodeCreditsItsBeans() {
        signIn(backend, PHONE);
        // Registers a code whose card name and value of 5000 reappear in the result dialog and in
        // the balance below.
        MoneyRoutes.of(backend).addExchangeCode("GIFT-888888", "beans", "三好学生卡", 5000, 0);
        Activity page = open(GiftCardListActivity.class);
        RecyclerView onSale = page.findViewById(R.id.recyclerView);
        // The adapter stays null until the page has loaded its cards, hence the null check before
        // the count of 4.
        await("the cards on sale", () -> onSale.getAdapter() != null && onSale.getAdapter().getItemCount() == 4);
        String rows = text(onSale);
        assertTrue(rows, rows.contains("50学豆") && rows.contains("200学豆"));

        Dialog ask = redeem(page, "GIFT-8");
        ((TextView) ask.findViewById(R.id.codeEt)).setText("GIFT-");
        assertFalse(ask.findViewById(R.id.exchangeTv).isEnabled());
        ((TextView) ask.findViewById(R.id.codeEt)).setText("WRONG-1");
        tap(ask.findViewById(R.id.exchangeTv));
        await("a wrong code is refused", () -> "兑换码不存在".equals(toast()));

        // Reopens the redeem dialog with the registered code.
        ask = redeem(page, "GIFT-888888");
        tap(ask.findViewById(R.id.exchangeTv));
        // The result dialog is told apart from the code dialog by its exchangeXDTv view.
        await("the result", () -> dialog() != null && dialog().findViewById(R.id.exchangeXDTv) != null);
        Dialog result = dialog();
        assertEquals("三好学生卡", ((TextView) result.findViewById(R.id.exchangeXDTv)).getText().toString());
        assertTrue(text(result.getWindow().getDecorView()).contains("兑换成功"));
        // Reading the balance through Number accepts whatever numeric type the account map holds;
        // it must equal the code's 5000.
        assertEquals(5000L, ((Number) backend.accountByPhone(PHONE).data.get("balance")).longValue());
        tap(result.findViewById(R.id.okTv));
        // OK closes the result dialog, leaving no dialog on screen.
        assertEquals(null, dialog());
    }

    @Test
    public void aCardBoughtByWeChatQrShowsTheCodeAndStaysUnpaid() {
        signIn(backend, "13800000164");
        Activity page = open(GiftCardListActivity.class);
        RecyclerView onSale = page.findViewById(R.id.recyclerView);
        await("the cards on sale", () -> onSale.getAdapter() != null && onSale.getAdapter().getItemCount() == 4);
        // Position 1 is the card the next lines expect: 学业有成卡, worth 100学豆 and priced ¥100.
        tap(onSale.findViewHolderForAdapterPosition(1).itemView);
        Activity card = follow(nextScreen());
        assertEquals("学业有成卡", ((TextView) card.findViewById(R.id.card_title)).getText().toString());
        assertEquals("100学豆", ((TextView) card.findViewById(R.id.card_value)).getText().toString());
        assertEquals("¥100", ((TextView) card.findViewById(R.id.card_price)).getText().toString());

        tap(card, R.id.buy_button);
        Dialog pay = dialog();
        assertTrue(pay instanceof RechargeDialog);
        // The pay sheet shows the price as a decimal, so ¥100 appears as "100.0".
        assertEquals("100.0", ((TextView) pay.findViewById(R.id.pay_money)).getText().toString());
        // WeChat, the preset way, is not on this device: nothing is ordered and the sheet stays.
        tap(pay.findViewById(R.id.pay_btn));
        assertEquals("请安装微信客户端！", toast());
        assertTrue(pay.isShowing());
        // The refusal happens before any order is placed, so the backend has none.
        assertTrue(MoneyRoutes.of(backend).payOrders().isEmpty());

        // Switches the pay method to WeChat QR, which needs no installed client.
        tap(pay.findViewById(R.id.radio_wecht_qr));
        tap(pay.findViewById(R.id.pay_btn));
        await("the WeChat QR code", () -> pay.findViewById(R.id.imgQrCode).getVisibility() == View.VISIBLE
                && "请使用微信扫码支付".contentEquals(((TextView) pay.findViewById(R.id.pop_tip_view)).getText()));
        List<JsonObject> orders = MoneyRoutes.of(backend).payOrders();
        assertEquals(1, orders.size());
        assertEquals("giftCard", orders.get(0).get("kind").getAsString());
        assertEquals("学业有成卡", orders.get(0).get("title").getAsString());
        // The amount is in cents: ¥100 × 100 = 10000.
        assertEquals(10000, orders.get(0).get("amount").getAsInt());
        assertEquals("NOTPAY", orders.get(0).get("status").getAsString());
        // Unpaid, so no card is bought and the share screen does not open.
        assertEquals(null, backend.accountByPhone("13800000164").data.get("giftCards"));
        // No activity may have been started after the order, because the card was not paid.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Opens the redeem dialog from the page, fills in the code and returns the dialog; callers may
     * still change the text or tap send.
     */
    private static Dialog redeem(Activity page, String code) {
        tap(page, R.id.giftCardExchangeTv);
        Dialog ask = dialog();
        ((TextView) ask.findViewById(R.id.codeEt)).setText(code);
        return ask;
    }
}
