package com.zero.xbzx.module.activitycenter.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * Job 67: the student signs in for the day on the sign-in screen; the day turns signed, the
 * streak reward is added to the points, and a second tap is refused.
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
        await("the points show", () -> "12".equals(points.getText().toString()));
        assertTrue(status.isEnabled());

        idle(1000);
        screen.findViewById(R.id.btn_sign_in).performClick();
        await("the day is signed", () -> "今日已签到".equals(status.getText().toString()));
        // Day one of a streak gives 5 points.
        await("the points go up", () -> "17".equals(points.getText().toString()));

        idle(1000);
        screen.findViewById(R.id.btn_sign_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("今天已经签过了哦~", ShadowToast.getTextOfLatestToast());
    }

    /** Lets the given time pass on the main looper and on the wall clock the app's tap guard reads. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The app's requests run on real background threads; the main looper is idled until the state appears. */
    private static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what, done.getAsBoolean());
    }
}
