package com.zero.xbzx.module.activitycenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.idle;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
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

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The day's free draw spins the wheel and shows the prize the backend drew (the stand-in
 * offers one winnable slot, so the draw is known); with no draw left and too few points the wheel
 * refuses; the prize is listed under my prizes.
 */
@RunWith(RobolectricTestRunner.class)
public class LottoActivityTest {

    private static final String PHONE = "13800000068";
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
    public void theFreeDrawWinsThePrizeOnOfferThatIsListedAndThenTheWheelAsksForPoints() {
        signIn(backend, PHONE);
        // The stand-in's wheel can land on one slot only (the fifth): a question card, no points.
        MoneyRoutes.of(backend).makeOnlyWinnable("提问次卡1次");
        Activity wheel = open(LottoActivity.class);
        TextView count = wheel.findViewById(R.id.tv_count);
        TextView points = wheel.findViewById(R.id.tv_points);
        await("the draw state", () -> "剩余1次机会".equals(count.getText().toString()));
        assertEquals("我的积分：0  |  5积分1次抽奖机会", points.getText().toString());

        tap(wheel, R.id.btn_draw);
        awaitPassing("the prize dialog", () -> dialog() != null && dialog().findViewById(R.id.tv_goods_action) != null);
        @SuppressWarnings("unchecked")
        List<JsonObject> prizes = (List<JsonObject>) backend.accountByPhone(PHONE).data.get("prizes");
        assertEquals(1, prizes.size());
        assertEquals("提问次卡1次", prizes.get(0).get("title").getAsString());
        Dialog won = dialog();
        assertEquals("提问次卡1次", ((TextView) won.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("可在“我的提问次卡“中查看", ((TextView) won.findViewById(R.id.tv_desc)).getText().toString());
        tap(won.findViewById(R.id.iv_dialog_close));
        assertEquals("5积分抽1次", count.getText().toString());
        assertEquals("我的积分：0  |  5积分1次抽奖机会", points.getText().toString());

        // No draw left and 0 of the 5 points a draw costs: the wheel refuses and nothing is drawn.
        tap(wheel, R.id.btn_draw);
        assertEquals("机会已经用完啦~去提问或签到获取更多机会吧!", toast());
        assertEquals(null, dialog());
        assertEquals(1, prizes.size());

        tap(wheel, R.id.btn_list);
        Activity mine = follow(nextScreen());
        RecyclerView list = list(mine.findViewById(R.id.recycler_view));
        await("my prizes", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(mine), text(mine).contains("我的奖品") && text(list).contains("提问次卡1次"));
    }

    @Test
    public void aPrizeWhoseDescriptionHasOneHashIsListedAsIs() {
        signIn(backend, PHONE);
        JsonObject prize = new JsonObject();
        prize.addProperty("id", "lr-one-hash");
        prize.addProperty("type", 6);
        prize.addProperty("title", "学习礼包");
        prize.addProperty("description", "请联系客服领取，礼包#1");
        prize.addProperty("expireDay", 30);
        prize.addProperty("createTime", System.currentTimeMillis());
        backend.accountByPhone(PHONE).<List<JsonObject>>state("prizes", ArrayList::new).add(prize);

        Activity mine = open(StudentLottoGiftListActivity.class);
        RecyclerView list = list(mine.findViewById(R.id.recycler_view));
        await("my prizes", () -> text(list).contains("请联系客服领取，礼包#1"));
    }

    /** Waits while the looper's clock moves on, for the wheel's timed steps. */
    private static void awaitPassing(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            pass(100);
            if (done.getAsBoolean()) {
                return;
            }
        }
        idle();
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    /** The list inside a list view of the layouts (IEmptyRecyclerView wraps a RecyclerView). */
    private static RecyclerView list(View view) {
        return view instanceof IEmptyRecyclerView ? ((IEmptyRecyclerView) view).getRecycler() : (RecyclerView) view;
    }
}
