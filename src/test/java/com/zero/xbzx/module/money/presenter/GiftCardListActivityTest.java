package com.zero.xbzx.module.money.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * Job 64: the gift-card page lists the cards on sale with their price and value in 学豆; a redeem
 * code shorter than 6 cannot be sent, a wrong one is refused, and a good one credits its 学豆.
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
        MoneyRoutes.of(backend).addExchangeCode("GIFT-888888", "beans", "三好学生卡", 5000, 0);
        Activity page = open(GiftCardListActivity.class);
        RecyclerView onSale = page.findViewById(R.id.recyclerView);
        await("the cards on sale", () -> onSale.getAdapter() != null && onSale.getAdapter().getItemCount() == 4);
        String rows = text(onSale);
        assertTrue(rows, rows.contains("50学豆") && rows.contains("200学豆"));

        Dialog ask = redeem(page, "GIFT-8");
        ((TextView) ask.findViewById(R.id.codeEt)).setText("GIFT-");
        assertFalse(ask.findViewById(R.id.exchangeTv).isEnabled());
        ((TextView) ask.findViewById(R.id.codeEt)).setText("WRONG-1");
        tap(ask.findViewById(R.id.exchangeTv));
        await("a wrong code is refused", () -> "兑换码不存在".equals(toast()));

        ask = redeem(page, "GIFT-888888");
        tap(ask.findViewById(R.id.exchangeTv));
        await("the result", () -> dialog() != null && dialog().findViewById(R.id.exchangeXDTv) != null);
        Dialog result = dialog();
        assertEquals("三好学生卡", ((TextView) result.findViewById(R.id.exchangeXDTv)).getText().toString());
        assertTrue(text(result.getWindow().getDecorView()).contains("兑换成功"));
        assertEquals(5000L, ((Number) backend.accountByPhone(PHONE).data.get("balance")).longValue());
        tap(result.findViewById(R.id.okTv));
        assertEquals(null, dialog());
    }

    private static Dialog redeem(Activity page, String code) {
        tap(page, R.id.giftCardExchangeTv);
        Dialog ask = dialog();
        ((TextView) ask.findViewById(R.id.codeEt)).setText(code);
        return ask;
    }
}
