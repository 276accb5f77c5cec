package com.zero.xbzx.module.usercenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.module.account2.UserPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * Job 74: account security, opened from the settings screen: the bound phone shows masked, and the
 * login password is reset by SMS code (a wrong code first); without a phone the reset is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    private static final String PHONE = "13900000074";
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
    public void job74_resetsTheLoginPasswordBySmsCodeForTheBoundPhone() throws Exception {
        signIn(backend, PHONE);
        UserPrefs.setPhone("");
        Activity security = open(AccountSecurityActivity.class);
        assertEquals("未绑定", text(security, R.id.tv_phone_number));
        tap(security, R.id.rl_reset_password);
        assertEquals("你还未绑定手机号！", toast());

        UserPrefs.setPhone(PHONE);
        UserPrefs.setCodeDownTime(0);
        security = open(AccountSecurityActivity.class);
        assertEquals(PHONE.substring(0, 3) + "****" + PHONE.substring(7), text(security, R.id.tv_phone_number));
        assertEquals("更换绑定手机号", text(security, R.id.tv_phone));
        tap(security, R.id.rl_reset_password);
        Activity reset = follow(nextScreen());
        assertTrue(reset instanceof ResetPasswordActivity);

        tap(reset, R.id.tv_check_phone_ok);
        await("an SMS code", () -> backend.lastSmsCode(PHONE) != null);
        String code = backend.lastSmsCode(PHONE);
        typeCode(reset, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        tap(reset, R.id.tv_retrieve_password_next);
        await("the wrong-code toast", () -> "验证码错误".equals(toast()));

        typeCode(reset, code);
        tap(reset, R.id.tv_retrieve_password_next);
        await("the new-password step", () -> reset.findViewById(R.id.edit_login_password_new) != null
                && reset.findViewById(R.id.edit_login_password_new).isShown());
        ((TextView) reset.findViewById(R.id.edit_login_password_new)).setText("short");
        assertFalse(reset.findViewById(R.id.tv_retrieve_password_finish).isEnabled());
        ((TextView) reset.findViewById(R.id.edit_login_password_new)).setText("brandnew88");
        tap(reset, R.id.tv_retrieve_password_finish);
        await("the password is set", () -> "设置登录密码成功".equals(toast()));
        assertTrue(reset.isFinishing());
        assertEquals(200, passwordLogin(PHONE, "brandnew88"));
        assertEquals(400, passwordLogin(PHONE, "secret1"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void typeCode(Activity reset, String code) {
        await("the code step", () -> reset.findViewById(R.id.edit_verification_code_) != null
                && reset.findViewById(R.id.edit_verification_code_).isShown());
        ((TextView) reset.findViewById(R.id.edit_verification_code_)).setText(code);
        JobHarness.idle();
    }

    /** The HTTP status of a password login at the stand-in, as the login screen sends it. */
    private static int passwordLogin(String phone, String password) throws Exception {
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", phone).add("password", password).build();
        Request request = new Request.Builder().url(backend.baseUrl() + "/auth/oauth/token").post(form).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
