package com.zero.xbzx.module.activitycenter.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * The student signs in for the day on the sign-in screen; the day turns signed, the
 * streak reward is added to the points and announced, and a second tap is refused. Points buy a
 * voucher from the screen's laid-out list: the exchange is confirmed and can't be sent twice.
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
        MoneyRoutes.of(backend).addPoints(PHONE, 112, "邀请好友");

        Activity screen = JobHarness.open(SignInActivity.class);
        TextView points = screen.findViewById(R.id.tv_sign_points);
        TextView status = screen.findViewById(R.id.tv_sign_status);
        JobHarness.await("the points show", () -> "112".equals(points.getText().toString()));
        assertTrue(status.isEnabled());

        JobHarness.tap(screen.findViewById(R.id.btn_sign_in));
        JobHarness.await("the day is signed", () -> "今日已签到".equals(status.getText().toString()));
        // Day one of a streak gives 5 points.
        JobHarness.await("the points go up", () -> "117".equals(points.getText().toString()));
        Dialog signed = JobHarness.dialog();
        String shown = JobHarness.text(signed.getWindow().getDecorView());
        assertTrue(shown, shown.contains("签到成功") && shown.contains("恭喜你获得5积分"));
        JobHarness.tap(signed.findViewById(R.id.btn_confirm));

        JobHarness.tap(screen.findViewById(R.id.btn_sign_in));
        assertEquals("今天已经签过了哦~", ShadowToast.getTextOfLatestToast());

        // The first good of the laid-out points list, a 5-yuan voucher, costs 100 of the points.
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
        JobHarness.await("the exchange is confirmed", () -> JobHarness.dialog() != null);
        Dialog done = JobHarness.dialog();
        shown = JobHarness.text(done.getWindow().getDecorView());
        assertTrue(shown, shown.contains("兑换成功") && shown.contains("恭喜获得提问时可抵扣5元"));
        JobHarness.tap(done.findViewById(R.id.tv_button));
        assertFalse(exchange.findViewById(R.id.btn_exchange).isEnabled());
        // The sign-in screen reads the points again.
        JobHarness.await("the points go down", () -> "17".equals(points.getText().toString()));
    }
}
