package com.zero.xbzx.module.activitycenter.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;


import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * Job 67: the student signs in for the day on the sign-in screen; the day turns signed, the
 * streak reward is added to the points, and a second tap is refused; a good of the points list is
 * exchanged for points.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private static final String PHONE = "13800000067";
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
    public void signingInMarksTheDayAndAddsPoints() {
        JobHarness.signIn(backend, PHONE);
        MoneyRoutes.of(backend).addPoints(PHONE, 12, "邀请好友");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class);
        Activity screen = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        TextView points = screen.findViewById(R.id.tv_sign_points);
        TextView status = screen.findViewById(R.id.tv_sign_status);
        JobHarness.await("the points show", () -> "12".equals(points.getText().toString()));
        assertTrue(status.isEnabled());

        JobHarness.pass(1000);
        screen.findViewById(R.id.btn_sign_in).performClick();
        JobHarness.await("the day is signed", () -> "今日已签到".equals(status.getText().toString()));
        // Day one of a streak gives 5 points.
        JobHarness.await("the points go up", () -> "17".equals(points.getText().toString()));

        JobHarness.pass(1000);
        screen.findViewById(R.id.btn_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今天已经签过了哦~", ShadowToast.getTextOfLatestToast());

        // The first good of the laid-out points list (a 100-point voucher) is exchanged; the points go down.
        MoneyRoutes.of(backend).addPoints(PHONE, 200, "邀请好友");
        RecyclerView goods = screen.findViewById(R.id.recycler_02);
        JobHarness.await("the goods show", () -> {
            JobHarness.frame(goods);
            return goods.getChildCount() > 0;
        });
        JobHarness.tap(goods.getChildAt(0));
        Intent good = JobHarness.nextScreen();
        assertEquals("5元提问代金券", good.getStringExtra("title"));
        Activity exchange = JobHarness.follow(good);
        JobHarness.tap(exchange, R.id.btn_exchange);
        // 17 + 200 - 100, read again once the exchange is done.
        JobHarness.await("the points go down", () -> "117".equals(points.getText().toString()));
    }
}
