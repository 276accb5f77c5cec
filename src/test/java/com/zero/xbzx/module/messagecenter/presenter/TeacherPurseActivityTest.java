/*
 * Tests the wallet notice screen in three steps: empty, then two recharges, then opened again. The
 * first open has no recharges, so it shows the empty layout. After two recharges given in cents, a
 * freshly opened screen must list both, the later one first. Each amount is shown as cents divided
 * by 100 with two decimals: 1234 becomes "12.34" and 50000 becomes "500.00".
 */
package com.zero.xbzx.module.messagecenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubBackend;

/**
 * The wallet notices (a teacher-app screen built with the student app) list the money that came
 * in, newest first, each amount shown in 学豆 from its cents; with none, the empty notice shows.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherPurseActivityTest {

    private static final String PHONE = "13800000260";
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
    public void walletNoticesShowEachIncomingAmountNewestFirst() {
        signIn(backend, PHONE);
        // Its only opener, the teacher message centre, is left out of the student build.
        Activity none = open(TeacherPurseActivity.class);
        await("the empty notice", () -> none.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);

        JobHarness.recharge(backend, PHONE, 1234, "充值12.34学豆");
        pass(50);
        JobHarness.recharge(backend, PHONE, 50000, "活动赠送");
        // A new instance is opened because the first one loaded its list before any recharge
        // existed.
        Activity notices = open(TeacherPurseActivity.class);
        RecyclerView list = notices.findViewById(R.id.rv_wallet_list);
        // Both the adapter count and the laid-out child count must reach 2, because money and text
        // read rows through getChildAt.
        await("two notices", () -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals(View.GONE, notices.findViewById(R.id.layout_empty).getVisibility());
        // Row 0 is the later recharge of 50000 cents; row 1 is the earlier one of 1234.
        assertEquals("500.00", money(list, 0));
        assertEquals("12.34", money(list, 1));
        String first = text(list.getChildAt(0));
        assertTrue(first, first.contains("充值通知") && first.contains("充值学豆") && first.contains("活动赠送"));
        assertTrue(text(list.getChildAt(1)).contains("充值12.34学豆"));
    }

    private static String money(RecyclerView list, int row) {
        // The child index matches the adapter position only while every row is laid out from the
        // top, as it is here with two rows.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_money)).getText().toString();
    }
}
