/*
 * Tests that the pay centre opens the balance history with detail type 1, against a stub backend.
 * Two recharges give the account two movements. The history is then built from the exact intent
 * the pay centre started, and it must list both movements under the 学豆明细 title. The history's text
 * is printed, but nothing further is asserted on it.
 */
package com.zero.xbzx.module.money.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubBackend;

/**
 * The pay centre opens the balance history, which lists the movements the backend holds
 * for the student.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentPayCenterActivityTest {

    private static final String PHONE = "13800000060";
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
    public void theBalanceHistoryListsTheAccountsMovements() {
        JobHarness.signIn(backend, PHONE);
        JobHarness.recharge(backend, PHONE, 3000, "充值30学豆");
        // Each recharge adds one movement, so the history must list two.
        JobHarness.recharge(backend, PHONE, 5000, "充值50学豆");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentPayCenterActivity.class);
        // Built with an explicit intent and setup(), which takes the activity through create,
        // start and resume.
        Activity centre = Robolectric.buildActivity(StudentPayCenterActivity.class, intent).setup().get();
        JobHarness.tap(centre, R.id.tv_goto_trade_detail);
        // Reads the intent that the tap started, without launching it.
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals(TradeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, next.getIntExtra("detail_type", 0));

        // Building the history from that same intent passes on detail_type as the app would.
        Activity history = Robolectric.buildActivity(TradeDetailActivity.class, next).setup().get();
        assertEquals("学豆明细", ((TextView) history.findViewById(R.id.custom_title_bar_center_title)).getText().toString());
        IEmptyRecyclerView list = history.findViewById(R.id.rv_bill_record_list);
        // The adapter is null until the history has loaded.
        JobHarness.await("the history lists both movements", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Prints the screen text to standard output for inspection; it is not checked.
        System.out.println("[TradeDetailActivity]" + JobHarness.text(history));
    }
}
