/*
 * Checks the phone binding screens and CountdownHandler under Robolectric against a local backend.
 * The first test goes from account security to the bind form, types invalid and valid phones and
 * codes, and follows the code button through its 60-second hold. The second opens the countdown
 * page with a stored send time in the past and checks that it resumes that minute without
 * requesting a code. The last two drive CountdownHandler directly on a bare TextView. Simulated
 * time moves with the harness's pass, and the backend reports the last code sent to each phone.
 */
package com.zero.xbzx.module.login.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.handler.CountdownHandler;
import com.zero.xbzx.module.usercenter.presenter.AccountSecurityActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * The rules the phone binding rests on: the bind form's phone and code checks and its
 * one-minute code button, and the code page that goes on with the minute of the last code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * Started once before the class's tests and stopped after them.
     */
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
    public void bindForm_needsAValidPhoneAndAFourDigitCodeAndHoldsTheCodeButtonForAMinute() {
        signIn(backend, "13900740031");
        // With the stored phone emptied, the test expects the security row to open the bind form.
        UserPrefs.setPhone("");
        // Codes are four digits, the length the form checks for.
        backend.setSmsCodeLength(4);
        tap(open(AccountSecurityActivity.class), R.id.rl_setting_phone);
        Activity bind = follow(nextScreen());
        assertEquals("绑定手机号", text(bind, R.id.tv_title));
        TextView getCode = bind.findViewById(R.id.btn_get_verify_code);
        // Ten digits: the field shows them grouped as "139 0074 003" and the tip reports the
        // number invalid.
        JobHarness.type(bind, R.id.edit_login_phon_number, "1390074003");
        assertEquals("139 0074 003", text(bind, R.id.edit_login_phon_number));
        assertEquals("手机号不合法", text(bind, R.id.tv_input_tips));
        // With an invalid phone the tap only toasts, and the button stays enabled.
        tap(getCode);
        assertEquals("手机号不正确", toast());
        assertTrue(getCode.isEnabled());

        String phone = "13900740032";
        JobHarness.type(bind, R.id.edit_login_phon_number, phone);
        assertFalse(bind.findViewById(R.id.tv_input_tips).isShown());
        tap(getCode);
        await("an SMS code", () -> backend.lastSmsCode(phone) != null);
        assertFalse(getCode.isEnabled());
        await("the countdown starts", () -> "60s".equals(text(getCode)));
        JobHarness.pass(1000);
        // One simulated second after "60s" the button reads "59s".
        assertEquals("59s", text(getCode));
        String code = backend.lastSmsCode(phone);
        // Three of the four digits leave the submit button disabled.
        JobHarness.type(bind, R.id.edit_login_method_value, code.substring(0, 3));
        assertFalse(bind.findViewById(R.id.btn_success).isEnabled());
        JobHarness.type(bind, R.id.edit_login_method_value, wrong(code));
        tap(bind, R.id.btn_success);
        await("the wrong-code toast", () -> "验证码错误".equals(toast()));
        assertFalse(bind.isFinishing());
        // A wrong code must not create an account for the new phone.
        assertNull(backend.accountByPhone(phone));

        // Past the full minute, the button is enabled again and asks for a new code.
        JobHarness.pass(60000);
        assertTrue(getCode.isEnabled());
        assertEquals(bind.getString(R.string.login_get_verification_code_again), text(getCode));
    }

    @Test
    public void codePage_goesOnWithTheMinuteOfTheLastCodeInsteadOfSendingAnother() {
        String phone = "13900740041";
        signIn(backend, phone);
        // A code sent 20 s ago: after one more second, 60 − 20 − 1 gives 39 s left, and the check
        // below allows down to 30 for slack.
        UserPrefs.setCodeDownTime(System.currentTimeMillis() - 20000);
        Activity page = open(CountDownActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CountDownActivity.class).putExtra("key_change_phone", phone));
        assertEquals("139****0041", text(page, R.id.tv_user_phone));
        JobHarness.pass(1000);
        int left = Integer.parseInt(text(page, R.id.tv_send_verification_countdown).replace("s后重新获取", ""));
        assertTrue("seconds left: " + left, left >= 30 && left <= 39);
        // The page resumes the earlier minute and requests no new code.
        assertNull(backend.lastSmsCode(phone));
        // Passes one second beyond what is left so the countdown has ended.
        JobHarness.pass(left * 1000L + 1000);
        assertEquals("重新获取验证码", text(page, R.id.tv_send_verification_countdown));

        // A minute after the last code, asking again sends one and starts a new minute.
        UserPrefs.setCodeDownTime(System.currentTimeMillis() - 61000);
        tap(page, R.id.tv_send_verification_countdown);
        await("a new code", () -> backend.lastSmsCode(phone) != null);
        // Either 59 or 60 is accepted, since a tick may already have passed.
        await("a new minute", () -> text(page, R.id.tv_send_verification_countdown).matches("(59|60)s后重新获取"));
    }

    @Test
    public void codeButton_isHeldAgainWhenAFinishedCountdownRestarts() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        CountdownHandler handler = new CountdownHandler(button);
        // A one-second countdown with 1.5 s passed has finished and re-enabled the button;
        // starting again must disable it.
        handler.startCountdown(1);
        JobHarness.pass(1500);
        assertTrue(button.isEnabled());
        handler.startCountdown(1);
        assertFalse(button.isEnabled());
    }

    @Test
    public void codeButton_countsFromTheTopWhenRestartedMidCountdown() {
        TextView button = new TextView(RuntimeEnvironment.getApplication());
        CountdownHandler handler = new CountdownHandler(button);
        handler.startCountdown(60);
        JobHarness.pass(500);
        // Stops the running countdown after half a second; the restart then shows "60s" 700 ms
        // later, so a tick left from the first run does not carry over.
        handler.finishCountdown(false);
        handler.startCountdown(60);
        JobHarness.pass(700);
        assertEquals("60s", button.getText().toString());
    }

    /**
     * Swaps the first digit, keeping the length: "1234" gives "2234", and any code not starting
     * with 1 gets a leading 1.
     */
    private static String wrong(String code) {
        return (code.startsWith("1") ? "2" : "1") + code.substring(1);
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /**
     * Throws ClassCastException for a view that is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
