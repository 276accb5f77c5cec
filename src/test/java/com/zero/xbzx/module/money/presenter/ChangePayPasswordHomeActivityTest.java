/*
 * Walks the pay-password flow end to end against a stub backend. It first shows that password-free
 * pay is refused while no password exists. It then sets a password through the SMS steps: a wrong
 * code is refused, the right code is accepted, and a five-digit password keeps Finish disabled.
 * Last, it opens the password-free toggle, is refused with a wrong password, and turns it on with
 * the right one. The toggle's result is handed back to the home screen by hand, after which the
 * checkbox shows as checked.
 */
package com.zero.xbzx.module.money.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.grouptaskcenter.presenter.OpenNotPayPasswordActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubBackend;

/**
 * From the pay-password screen the student sets a pay password through the SMS code steps
 * (a wrong code is refused), then turns password-free pay on with it (a wrong password is refused).
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePayPasswordHomeActivityTest {

    private static final String PHONE = "13800000061";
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
    public void aPayPasswordIsSetBySmsAndTurnsPasswordFreePayOn() {
        signIn(backend, PHONE);
        // The stored phone is what the SMS step shows, as checked below.
        UserPrefs.setPhone(PHONE);
        Activity home = open(ChangePayPasswordHomeActivity.class);
        await("the password state", () -> text(home).contains("未设置"));
        CheckBox passwordFree = home.findViewById(R.id.voice_choice_cb);
        // Tapping the toggle with no password set must show a toast and leave the box unchecked.
        tap(passwordFree);
        assertEquals("请先设置支付密码！", toast());
        assertFalse(passwordFree.isChecked());

        tap(home, R.id.rl_reset_password);
        Activity steps = follow(nextScreen());
        assertTrue(text(steps).contains(PHONE));
        tap(steps, R.id.tv_check_phone_ok);
        // lastSmsCode stays null until the backend has sent a code for this phone.
        await("the SMS code is sent", () -> backend.lastSmsCode(PHONE) != null);
        String code = backend.lastSmsCode(PHONE);
        // Picks a wrong code that surely differs from the real one: if the real code is 000000 it
        // types 111111, otherwise 000000.
        type(steps, R.id.edit_verification_code_, code.equals("000000") ? "111111" : "000000");
        tap(steps, R.id.tv_retrieve_password_next);
        await("a wrong code is refused", () -> "验证码错误".equals(toast()));
        type(steps, R.id.edit_verification_code_, code);
        tap(steps, R.id.tv_retrieve_password_next);
        // findViewById returns null until the password step's layout is in place, so the await
        // doubles as a step check.
        await("the password step", () -> steps.findViewById(R.id.edit_login_password_new) != null);
        type(steps, R.id.edit_login_password_new, "13579");
        // Five digits keep Finish disabled; the six digits typed next are what the test expects to
        // enable it.
        assertFalse(steps.findViewById(R.id.tv_set_pay_password_finish).isEnabled());
        type(steps, R.id.edit_login_password_new, "135790");
        tap(steps, R.id.tv_set_pay_password_finish);
        // Success both shows a toast and finishes the steps screen.
        await("the password is set", () -> "设置成功".equals(toast()) && steps.isFinishing());
        await("the home shows it", () -> text(home).contains("已设置") && text(home).contains("修改支付密码"));

        tap(passwordFree);
        Intent toToggle = nextScreen();
        // The default of true makes a missing extra fail the check, just as an "open" value would.
        assertFalse(toToggle.getBooleanExtra("pay_open_close", true));
        OpenNotPayPasswordActivity toggle = follow(toToggle);
        type(toggle, R.id.input_pay_password, "246802");
        await("a wrong password is refused", () -> toast() != null && toast().contains("支付密码错误"));
        // The field is emptied before the right password is typed.
        type(toggle, R.id.input_pay_password, "");
        type(toggle, R.id.input_pay_password, "135790");
        await("password-free pay is on", () -> toggle.findViewById(R.id.tv_open_succeed).getVisibility() == View.VISIBLE);
        tap(toggle, R.id.open_finsh);
        // Robolectric does not pass results between separately built activities, so the toggle's
        // result intent is handed to the home screen for the request intent that opened it; only
        // then is the box checked.
        shadowOf(home).receiveResult(toToggle, Activity.RESULT_OK, shadowOf(toggle).getResultIntent());
        assertTrue(passwordFree.isChecked());
    }
}
