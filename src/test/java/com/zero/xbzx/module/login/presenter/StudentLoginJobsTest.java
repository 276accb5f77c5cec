package com.zero.xbzx.module.login.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.format.ForegroundChecker;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.usecenter.presenter.StudentUserCenterFragment;
import com.zero.xbzx.student.wxapi.WXEntryActivity;
import com.zero.xbzx.widget.ImageEditText;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubBackend;

/**
 * Drives the login screen as the splash opens it against the
 * backend stand-in: SMS code login of a new user, password login of a known one, WeChat login with
 * the phone it binds (QQ: no account signed in behind the stand-in), and guest entry.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentLoginJobsTest {

    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // The Android runtime always sets http.agent (the app's requests send it); a plain JVM does not.
        if (System.getProperty("http.agent") == null) {
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 10)");
        }
        backend = new StubBackend().start();
        backend.useAsAppBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Where the device clock stood when the last test ended; the next test goes on from there. */
    private static long uptime;

    @Before
    public void loggedOut() {
        // Taps are debounced on SystemClock.elapsedRealtime, which never goes back on a device.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptime));
        // The splash, which ran earlier in this process, marks it as started (SplashActivity).
        ForegroundChecker.getInstance().setState(1);
        UserPrefs.setLoggedIn(false);
        UserPrefs.setEducationFilled(false);
        UserPrefs.setCodeDownTime(0);
    }

    @After
    public void keepClock() {
        uptime = SystemClock.elapsedRealtime() + 1000;
    }

    @Test
    public void newUserLogsInBySmsCodeAfterAWrongCodeAndIsSentToFillTheProfile() {
        String phone = "13900000031";
        Activity login = openLoginAndRequestCode(phone);
        String code = backend.lastSmsCode(phone);
        typeCode(login, code.startsWith("1") ? "2" + code.substring(1) : "1" + code.substring(1));
        await("an error toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen());
        assertTrue(login.findViewById(R.id.code_edt).isShown());

        typeCode(login, code);
        // A new account has no password yet: the set-password page logs in with the ticket.
        await("signed in", UserPrefs::isLoggedIn);
        tap(login, R.id.laterSettingTv);
        assertEquals(FillUserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNotNull(backend.accountByPhone(phone));
    }

    @Test
    public void newUserSetsALoginPasswordAfterAMismatchAndCanLogInWithIt() {
        String phone = "13900000061";
        Activity login = openLoginAndRequestCode(phone);
        long loads = userLoads();
        typeCode(login, backend.lastSmsCode(phone));
        await("signed in", UserPrefs::isLoggedIn);
        // The ticket login goes on to load the user (and closes its loading dialog) in the background.
        await("the user loaded", () -> userLoads() > loads);
        JobHarness.pass(500);
        typePassword(login, R.id.pwdEdit, "firstpass1");
        typePassword(login, R.id.againPwdEdit, "firstpass2");
        tap(login, R.id.okTv);
        // The form's showToast puts the text in the loading dialog.
        Dialog mismatch = ShadowDialog.getLatestDialog();
        assertTrue(mismatch.isShowing());
        assertTrue(JobHarness.text(mismatch.getWindow().getDecorView()).contains("两次输入的密码不一致"));
        assertNull(startedScreen());
        mismatch.dismiss();

        typePassword(login, R.id.againPwdEdit, "firstpass1");
        tap(login, R.id.okTv);
        assertEquals(FillUserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("设置密码成功", toast.getText().toString());
        assertTrue(login.isFinishing());

        // The new password logs the account in on the password form.
        login = openLogin();
        tap(login, R.id.loginTypeTv);
        type(login, R.id.phoneEdt, phone);
        type(login, R.id.pwdEdt, "firstpass1");
        tap(login, R.id.loginTv);
        assertEquals(FillUserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void guestEntersTheMainScreen() {
        Activity login = openLogin();
        tap(login, R.id.tv_register);
        Intent next = nextScreen();
        assertEquals(NewStudentMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue(!UserPrefs.isLoggedIn());

        // The first start: two seconds on the study tab bring its guides, which hold the screen until the
        // tap each asks for, on what it points at: the study tabs, the question list, the camera.
        NewStudentMainActivity main = JobHarness.follow(next);
        View myTab = main.findViewById(R.id.myTv);
        assertNull(JobHarness.over(myTab));
        JobHarness.pass(2000);
        assertNotNull("the study tabs' guide", JobHarness.over(myTab));
        JobHarness.touch(main.findViewById(R.id.tabParentLayout));
        View groupGuide = main.findViewById(R.id.groupGuide);
        assertNotNull("the question list's guide", JobHarness.over(myTab));
        JobHarness.touch(groupGuide);
        assertFalse(groupGuide.isShown());
        assertNotNull("the camera's guide", JobHarness.over(myTab));
        JobHarness.touch(main.findViewById(R.id.cameraIv));
        assertFalse(SettingsStore.isShowStudyGuide());
        // The Me tab's two guides, two seconds after it shows: the invite entry, then, the page scrolled
        // down, the avatar.
        tap(main, R.id.myTv);
        JobHarness.drawn(myTab);
        ViewPager pages = main.findViewById(R.id.viewPager);
        assertTrue(((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem())
                instanceof StudentUserCenterFragment);
        JobHarness.pass(2000);
        assertNotNull("the invite guide", JobHarness.over(myTab));
        JobHarness.touch(main.findViewById(R.id.user_center_invite_guide_layout));
        JobHarness.pass(500);
        assertNotNull("the avatar guide", JobHarness.over(myTab));
        JobHarness.touch(main.findViewById(R.id.user_center_avatar_guide_layout));
        assertFalse(SettingsStore.isShowMyGuide());
        assertNull(JobHarness.over(myTab));
    }

    @Test
    public void passwordLoginOfAKnownAccountRoutesOnAndAWrongOneFails() {
        String phone = "13900000041";
        backend.addAccount(phone, "secret123");
        Activity login = openLogin();
        agree(login);
        tap(login, R.id.loginTypeTv);
        type(login, R.id.phoneEdt, phone);
        // A password under 8 characters leaves the login button off.
        type(login, R.id.pwdEdt, "short");
        assertTrue(!login.findViewById(R.id.loginTv).isEnabled());
        type(login, R.id.pwdEdt, "wrong-pass");
        tap(login, R.id.loginTv);
        await("the login-failed dialog", () -> failDialog() != null);
        assertNull(startedScreen());
        assertTrue(!UserPrefs.isLoggedIn());
        failDialog().dismiss();

        type(login, R.id.pwdEdt, "secret123");
        tap(login, R.id.loginTv);
        assertEquals(FillUserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals(phone, UserPrefs.getPhone());
    }

    @Test
    public void aForgottenPasswordIsResetBySmsCodeAndLogsIn() {
        String phone = "13900000042";
        backend.addAccount(phone, "oldpass99");
        Activity login = openLogin();
        agree(login);
        tap(login, R.id.loginTypeTv);
        type(login, R.id.phoneEdt, phone);
        tap(login, R.id.forgetPwdTv);
        assertEquals("忘记密码", ((TextView) login.findViewById(R.id.codeLoginTitleTv)).getText().toString());
        tap(login, R.id.loginTv);
        await("an SMS code for " + phone, () -> backend.lastSmsCode(phone) != null);
        typeCode(login, backend.lastSmsCode(phone));

        typePassword(login, R.id.pwdEdit, "newpass123");
        typePassword(login, R.id.againPwdEdit, "newpass123");
        assertTrue(!login.findViewById(R.id.laterSettingTv).isShown());
        tap(login, R.id.okTv);
        assertEquals(FillUserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(UserPrefs.isLoggedIn());
    }

    @Test
    public void aWeChatLoginBindsAPhoneAndLogsInWhileQqHasNoAccount() {
        String phone = "13900000052";
        Activity login = openLogin();
        agree(login);
        tap(login, R.id.wxLoginView);
        assertEquals("请安装微信客户端！", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.qqLoginView);
        assertEquals("请安装QQ客户端！", ShadowToast.getTextOfLatestToast());

        // With QQ installed the login goes to QQ, where no account is signed in: the app stays here.
        install("com.tencent.mobileqq");
        tap(login, R.id.qqLoginView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(startedScreen());
        assertTrue(!UserPrefs.isLoggedIn());
        assertTrue(login.findViewById(R.id.loginTv).isShown());

        // With WeChat installed the request goes to WeChat, which answers with a code for the state the
        // app sent; the SDK delivers the answer to this package's wxapi.WXEntryActivity.
        install("com.tencent.mm");
        tap(login, R.id.wxLoginView);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-52";
        resp.state = "wechat_sdk_login";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        answer.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = login.getPackageName();
        args.bundle = answer;
        assertTrue(MMessageActV2.send(new ContextWrapper(login.getApplicationContext()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args));
        Intent delivered = startedScreen();
        assertEquals(WXEntryActivity.class.getName(), delivered.getComponent().getClassName());
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, delivered).setup();
        assertTrue(entry.get().isFinishing());
        entry.destroy();

        // The code belongs to no account yet: the bind-phone step, then the SMS code logs in.
        View bind = bindPhonePage(login);
        assertEquals(" | 您正在使用微信登录 | 下一步", JobHarness.text(bind));
        assertFalse("下一步 waits for a phone", bind.findViewById(R.id.loginTv).isEnabled());
        ((ImageEditText) bind.findViewById(R.id.phoneEdt)).getEditText().setText(phone);
        JobHarness.tap(bind.findViewById(R.id.loginTv));
        await("an SMS code for " + phone, () -> backend.lastSmsCode(phone) != null);
        typeCode(login, backend.lastSmsCode(phone));
        assertEquals(FillUserInfoActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(UserPrefs.isLoggedIn());
        assertEquals(phone, UserPrefs.getPhone());
    }

    @Test
    public void loginForm_theButtonWaitsForAValidPhoneAndEveryLoginForTheAgreement() {
        String phone = "13900000051";
        SettingsStore.setLoginAgreementChecked(false);
        Activity login = openLogin();
        CheckBox agree = login.findViewById(R.id.agreeCb);
        assertFalse(agree.isChecked());
        type(login, R.id.phoneCodeEdit, phone.substring(0, 10));
        assertFalse(login.findViewById(R.id.loginTv).isEnabled());
        type(login, R.id.phoneCodeEdit, phone);
        assertTrue(login.findViewById(R.id.loginTv).isEnabled());
        for (int id : new int[]{R.id.loginTv, R.id.wxLoginView, R.id.qqLoginView}) {
            tap(login, id);
            // The form's showToast puts the text in the loading dialog.
            Dialog refused = ShadowDialog.getLatestDialog();
            assertTrue(JobHarness.text(refused.getWindow().getDecorView()).contains("同意下方协议才可登录哦~"));
            refused.dismiss();
        }
        assertNull(backend.lastSmsCode(phone));
        assertNull(startedScreen());

        // The agreement text ticks the box too, and the choice holds on the next visit.
        tap(login, R.id.agreementTv);
        assertTrue(agree.isChecked());
        assertTrue(((CheckBox) openLogin().findViewById(R.id.agreeCb)).isChecked());
        // A password login needs a valid phone whatever the password.
        tap(login, R.id.loginTypeTv);
        type(login, R.id.phoneEdt, phone.substring(0, 10));
        type(login, R.id.pwdEdt, "longenough1");
        assertFalse(login.findViewById(R.id.loginTv).isEnabled());
    }

    @Test
    public void loginScreen_asksForTheStoragePermissionItLacks() {
        Activity login = openLogin();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("the permission dialog", ask);
        assertTrue(JobHarness.text(ask.getWindow().getDecorView()).contains("需要申请开通系统文件读写权限"));
        JobHarness.tap(ask.findViewById(R.id.okTv));
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Granted, with no channel file yet: the default channel is stored.
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        await("the default channel", () -> SettingsStore.getPopularizeChannel() == 7);
    }

    /** The intent StudentSplashActivity.jumpToNextPage sends for a user who is not logged in. */
    private static Activity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentLoginActivity.class);
        Activity login = Robolectric.buildActivity(StudentLoginActivity.class, intent).setup().get();
        // ActivityStack follows the activities through the callbacks of the first Application of
        // the process only; Robolectric makes a new Application for each test.
        if (ActivityStack.getInstance().getTopActivity() != login) {
            ActivityStack.getInstance().push(login);
        }
        idle();
        return login;
    }

    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /** The bind-phone page of the login screen, once it shows. */
    private static View bindPhonePage(Activity login) {
        Fragment[] bind = new Fragment[1];
        await("the bind-phone page", () -> {
            for (Fragment f : ((FragmentActivity) login).getSupportFragmentManager().getFragments()) {
                if (f instanceof StudentBindPhoneFragment && f.isVisible()) {
                    bind[0] = f;
                }
            }
            return bind[0] != null;
        });
        return bind[0].requireView();
    }

    /** Ticks the agreement box if it is not ticked yet (the choice is kept between visits). */
    private static void agree(Activity login) {
        if (!((CheckBox) login.findViewById(R.id.agreeCb)).isChecked()) {
            tap(login, R.id.agreeCb);
        }
    }

    private static Activity openLoginAndRequestCode(String phone) {
        Activity login = openLogin();
        type(login, R.id.phoneCodeEdit, phone);
        agree(login);
        tap(login, R.id.loginTv);
        await("an SMS code for " + phone, () -> backend.lastSmsCode(phone) != null);
        return login;
    }

    /** A user's taps come at least a second apart; the tap guard reads the wall clock too. */
    private static void tap(Activity activity, int id) {
        JobHarness.tap(activity, id);
    }

    private static void type(Activity activity, int id, String text) {
        ((ImageEditText) activity.findViewById(id)).getEditText().setText(text);
        idle();
    }

    private static long userLoads() {
        return backend.requests().stream().filter(r -> r.endsWith("admin/user/info")).count();
    }

    private static void typePassword(Activity login, int id, String password) {
        await("the set-password page", () -> login.findViewById(id) != null && login.findViewById(id).isShown());
        type(login, id, password);
    }

    private static void typeCode(Activity login, String code) {
        await("the code page", () -> login.findViewById(R.id.code_edt) != null
                && login.findViewById(R.id.code_edt).isShown());
        ((TextView) login.findViewById(R.id.code_edt)).setText(code);
        idle();
    }

    private static Dialog failDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView tip = dialog.findViewById(R.id.tv_tip);
        return tip != null && "登录失败".contentEquals(tip.getText()) ? dialog : null;
    }

    private static Intent startedScreen() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent nextScreen() {
        Intent[] next = new Intent[1];
        await("the next screen", () -> (next[0] = startedScreen()) != null);
        assertNotEquals(StudentLoginActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's requests run on real background threads; the main looper is idled until done. */
    private static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
