/*
 * Robolectric tests drive the account-security screen against a local stub backend that is shared
 * by every test in the class. They cover changing the bound phone, first through a code sent to
 * the old phone and then through the password, and deleting the account through a call permission.
 * They also reset the login password by SMS code and then check the new password with a direct
 * HTTP login. The backend starts once before the tests and stops once after them. Its SMS code
 * length is set back to six after each test. Screens open through JobHarness, and their intents
 * are followed or fed back by hand so that results reach the calling screen.
 */
package com.zero.xbzx.module.usercenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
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
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.BindPhoneActivity;
import com.zero.xbzx.module.login.presenter.CountDownActivity;
import com.zero.xbzx.ui.TitleBarLayout;
import com.zero.xbzx.widget.ImageEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * Account security, opened from the settings screen: the bound phone shows masked, the
 * login password is reset by SMS code (a wrong code first), without a phone the reset is refused;
 * the bound phone is changed after a code to the old phone or the password; deleting the account
 * goes through the service phone.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    /**
     * The phone used by the password-reset test; the other tests make up their own numbers so that
     * their accounts don't clash on the shared backend.
     */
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

    /**
     * The bind-phone test switches the backend to 4-digit codes partway through; without this
     * reset the later tests in the class would receive 4-digit codes on pages that take 6.
     */
    @After
    public void sixDigitCodes() {
        backend.setSmsCodeLength(6);
    }

    @Test
    public void changesTheBoundPhoneAfterACodeToTheOldOneAndRefusesANumberTaken() {
        // Three numbers for the change: the one currently bound, one already bound to another
        // account, and one that is free.
        String old = "13900740001";
        String taken = "13900740002";
        String fresh = "13900740003";
        // The second account holds the taken number, so trying to bind it must fail.
        backend.addAccount(taken, "other123");
        signIn(backend, old);
        UserPrefs.setPhone(old);
        UserPrefs.setCodeDownTime(0);
        tap(open(AccountSecurityActivity.class), R.id.rl_setting_phone);
        Activity bind = follow(nextScreen());
        assertTrue(bind instanceof BindPhoneActivity);
        assertEquals("更改手机号", text(bind, R.id.tv_title));
        // The mask keeps the first three and last four digits: 13900740001 shows as 139****0001.
        assertTrue(text(bind, R.id.tv_my_phone).contains("139****0001"));
        assertFalse(bind.findViewById(R.id.bind_phone).isShown());

        // The old phone gets a code (the code pages take 6 digits); a wrong one keeps the page open.
        tap(bind, R.id.tv_send_change_code);
        // The intent is kept because receiveResult below must be given the same intent that
        // started the code page for the result to reach the bind screen.
        Intent sent = nextScreen();
        Activity countDown = follow(sent);
        assertTrue(countDown instanceof CountDownActivity);
        await("an SMS code", () -> backend.lastSmsCode(old) != null);
        String code = backend.lastSmsCode(old);
        // wrong() changes only the first digit, so the code keeps its length and only its value
        // fails.
        typeCode(countDown, wrong(code));
        tap(countDown, R.id.tv_retrieve_password_next);
        await("the wrong-code toast", () -> "验证码错误".equals(toast()));
        assertFalse(countDown.isFinishing());
        typeCode(countDown, code);
        tap(countDown, R.id.tv_retrieve_password_next);
        await("the code accepted", countDown::isFinishing);
        // As its destruction would (ActivityStack hears only the first Application's callbacks).
        ActivityStack.getInstance().remove(countDown);
        // Passes the finished code page's result code and data to the bind screen, the way the
        // framework would when it returns to that screen.
        ShadowActivity result = shadowOf(countDown);
        shadowOf(bind).receiveResult(sent, result.getResultCode(), result.getResultIntent());
        // Lets the bind screen handle the result before its title is read.
        JobHarness.idle();
        // An accepted code switches the same screen from the change step to the bind step.
        assertEquals("绑定手机号", text(bind, R.id.tv_title));

        // The bind form takes 4-digit codes (BindPhoneView).
        backend.setSmsCodeLength(4);
        // The taken number must bring up the failure dialog and not finish the screen.
        bindWithCode(bind, taken);
        await("the bind-failed dialog", () -> dialog() != null && dialog().findViewById(R.id.tv_tip) != null);
        Dialog failed = dialog();
        String shown = JobHarness.text(failed.getWindow().getDecorView());
        assertTrue(shown, shown.contains("绑定失败") && shown.contains("手机号已经被其他账户绑定"));
        tap(failed.findViewById(R.id.tv_ok));
        // Dismissing the failure dialog clears the phone field so another number can be typed.
        assertEquals("", text(bind, R.id.edit_login_phon_number));
        assertFalse(bind.isFinishing());

        bindWithCode(bind, fresh);
        await("bound", bind::isFinishing);
        // The success toast may use the app's own layout with no plain text, so shownToast reads
        // it from the view as well.
        assertEquals("手机号绑定成功！", shownToast());
        assertEquals(fresh, UserPrefs.getPhone());
        // The fresh number now belongs to the signed-in user, and the old number belongs to no
        // account.
        assertEquals(UserPrefs.getUserName(), backend.accountByPhone(fresh).username());
        assertNull(backend.accountByPhone(old));
        // A newly opened security screen masks the new number in the same way: 139****0003.
        assertEquals("139****0003", text(open(AccountSecurityActivity.class), R.id.tv_phone_number));
    }

    @Test
    public void withoutTheOldPhoneThePasswordConfirmsTheChange() {
        String phone = "13900740011";
        signIn(backend, phone);
        UserPrefs.setPhone(phone);
        tap(open(AccountSecurityActivity.class), R.id.rl_setting_phone);
        Activity bind = follow(nextScreen());
        tap(bind, R.id.tv_not_phone);
        assertEquals("确认身份", text(bind, R.id.tv_title));
        tap(bind, R.id.tv_exchange_phone);
        // An empty password is refused on the screen with a toast before any request is made.
        assertEquals("请输入密码", toast());
        ((ImageEditText) bind.findViewById(R.id.pwdEdt)).getEditText().setText("wrong-pass");
        tap(bind, R.id.tv_exchange_phone);
        await("the wrong-password toast", () -> "密码错误".equals(toast()));
        // A wrong password keeps the identity step open.
        assertEquals("确认身份", text(bind, R.id.tv_title));
        ((ImageEditText) bind.findViewById(R.id.pwdEdt)).getEditText().setText("secret1");
        tap(bind, R.id.tv_exchange_phone);
        // The new-phone form appears only after the server accepts the password, so the test waits
        // for it.
        await("the new-phone form", () -> bind.findViewById(R.id.edit_login_phon_number).isShown());
        assertEquals("更改手机号", text(bind, R.id.tv_title));
        assertFalse(bind.findViewById(R.id.pwdEdt).isShown());
    }

    @Test
    public void deletingTheAccountCallsTheServicePhoneOnceCallsArePermitted() {
        signIn(backend, "13900740021");
        tap(open(AccountSecurityActivity.class), R.id.rl_cancellation);
        Activity cancellation = follow(nextScreen());
        String servicePhone = SettingsStore.getServicePhone();
        // A non-empty number makes the check on the notice line below meaningful.
        assertFalse(servicePhone.isEmpty());
        assertEquals("三、注销账号请拨打客服电话：" + servicePhone, text(cancellation, R.id.content3Tv));

        tap(cancellation, R.id.nextTv);
        Dialog ask = dialog();
        assertTrue(JobHarness.text(ask.getWindow().getDecorView()).contains("拨打电话需要申请开通系统拨号权限"));
        tap(ask.findViewById(R.id.okTv));
        // The request made after the dialog's OK must be for the call permission.
        ShadowActivity.PermissionsRequest request = shadowOf(cancellation).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The system's permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Replays a denial to the screen; it must show the refusal toast and start no call.
        cancellation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("拨打电话权限被禁止，请到设置中打开权限！", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With the permission already granted, one tap on the button starts the call intent
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tap(cancellation, R.id.nextTv);
        Intent call = nextScreen();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent dials the same service number shown in the notice.
        assertEquals("tel:" + servicePhone, call.getDataString());
        // The title bar's back key shows and leaves the notice.
        tap(((TitleBarLayout) cancellation.findViewById(R.id.titleView)).getLeftIconView());
        assertTrue(cancellation.isFinishing());
    }

    @Test
    public void resetsTheLoginPasswordBySmsCodeForTheBoundPhone() throws Exception {
        signIn(backend, PHONE);
        // An empty stored phone counts as no bound phone: the row reads as unbound and the reset
        // is refused with a toast.
        UserPrefs.setPhone("");
        Activity security = open(AccountSecurityActivity.class);
        assertEquals("未绑定", text(security, R.id.tv_phone_number));
        tap(security, R.id.rl_reset_password);
        assertEquals("你还未绑定手机号！", toast());

        UserPrefs.setPhone(PHONE);
        UserPrefs.setCodeDownTime(0);
        security = open(AccountSecurityActivity.class);
        // Builds the mask from the constant: 13900000074 becomes 139****0074.
        assertEquals(PHONE.substring(0, 3) + "****" + PHONE.substring(7), text(security, R.id.tv_phone_number));
        assertEquals("更换绑定手机号", text(security, R.id.tv_phone));
        tap(security, R.id.rl_reset_password);
        Activity reset = follow(nextScreen());
        assertTrue(reset instanceof ResetPasswordActivity);

        // Asks for the code to be sent to the bound phone; the code is read back from the backend
        // and not from any screen.
        tap(reset, R.id.tv_check_phone_ok);
        await("an SMS code", () -> backend.lastSmsCode(PHONE) != null);
        String code = backend.lastSmsCode(PHONE);
        typeCode(reset, wrong(code));
        tap(reset, R.id.tv_retrieve_password_next);
        await("the wrong-code toast", () -> "验证码错误".equals(toast()));

        typeCode(reset, code);
        tap(reset, R.id.tv_retrieve_password_next);
        await("the new-password step", () -> reset.findViewById(R.id.edit_login_password_new) != null
                && reset.findViewById(R.id.edit_login_password_new).isShown());
        // Nothing typed, or a password typed and cleared again: an empty password can't be sent.
        assertFalse(reset.findViewById(R.id.tv_retrieve_password_finish).isEnabled());
        ((TextView) reset.findViewById(R.id.edit_login_password_new)).setText("brandnew88");
        ((TextView) reset.findViewById(R.id.edit_login_password_new)).setText("");
        assertFalse(reset.findViewById(R.id.tv_retrieve_password_finish).isEnabled());
        ((TextView) reset.findViewById(R.id.edit_login_password_new)).setText("short");
        assertFalse(reset.findViewById(R.id.tv_retrieve_password_finish).isEnabled());
        ((TextView) reset.findViewById(R.id.edit_login_password_new)).setText("brandnew88");
        tap(reset, R.id.tv_retrieve_password_finish);
        await("the password is set", () -> "设置登录密码成功".equals(toast()));
        assertTrue(reset.isFinishing());
        // The login returns 200 for the new password and 400 for the old one, which shows the
        // server replaced the password.
        assertEquals(200, passwordLogin(PHONE, "brandnew88"));
        assertEquals(400, passwordLogin(PHONE, "secret1"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String wrong(String code) {
        // Changes only the first digit, 1 becoming 2 and anything else becoming 1, so the result
        // always differs from the code and has the same length: "123456" becomes "223456" and
        // "904211" becomes "104211". An empty code would throw here.
        return (code.startsWith("1") ? "2" : "1") + code.substring(1);
    }

    /** Types the phone, asks for a code to it, types the code and submits. */
    private static void bindWithCode(Activity bind, String phone) {
        JobHarness.type(bind, R.id.edit_login_phon_number, phone);
        tap(bind, R.id.btn_get_verify_code);
        await("an SMS code for " + phone, () -> backend.lastSmsCode(phone) != null);
        JobHarness.type(bind, R.id.edit_login_method_value, backend.lastSmsCode(phone));
        tap(bind, R.id.btn_success);
    }

    /** The text of the latest toast, also of one with the app's own view. */
    private static String shownToast() {
        // Reads the plain toast text first and falls back to the text view inside the latest
        // toast's own layout when that text is null.
        String text = toast();
        if (text == null && ShadowToast.getLatestToast() != null) {
            text = text(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text));
        }
        return text;
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    private static void typeCode(Activity reset, String code) {
        // The code field appears only after the send request finishes, so the method waits until
        // it is present and shown before typing.
        await("the code step", () -> reset.findViewById(R.id.edit_verification_code_) != null
                && reset.findViewById(R.id.edit_verification_code_).isShown());
        ((TextView) reset.findViewById(R.id.edit_verification_code_)).setText(code);
        // Runs the work posted by the field's text change, such as enabling the next button,
        // before the caller taps.
        JobHarness.idle();
    }

    /** The HTTP status of a password login at the stand-in, as the login screen sends it. */
    private static int passwordLogin(String phone, String password) throws Exception {
        // Sends the password grant as a form post, with the phone as the username.
        FormBody form = new FormBody.Builder().add("grant_type", "password")
                .add("username", phone).add("password", password).build();
        Request request = new Request.Builder().url(backend.baseUrl() + "/auth/oauth/token").post(form).build();
        // try-with-resources closes the response body once its status has been read.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        }
    }
}
