/*
 * Robolectric tests cover the settings screen with a stub backend shared by the class. The cache
 * test writes files of known sizes into the image and audio cache folders, waits for their total
 * on screen, clears them through the confirm dialog, and then follows each settings row to its
 * screen. The logout tests issue a real token and store it, so the logout request sends it, and
 * they check both the local session and the backend's token. The last test adds a logout route
 * that fails only on its first call, to show that a refused logout leaves the user signed in and
 * can be tried again.
 */
package com.zero.xbzx.module.usercenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.ui.chatview.takevideo.utils.FileUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.StubBackend;

/**
 * The settings screen the my tab's gear opens: clearing the message cache, the
 * feedback, about, message reminder, guide and system function rows, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final String PHONE = "13900000073";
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
    public void clearsTheCachedMediaAndOpensFeedbackAndAbout() throws IOException {
        signIn(backend, PHONE);
        // 3000 bytes of image plus 1200 bytes of audio give 4200, and the expected text uses the
        // app's own size formatter so the check doesn't depend on that format.
        File image = cached(FileUtils.getImageCachePath(RuntimeEnvironment.getApplication()), "a.jpg", 3000);
        File voice = cached(FileUtils.getAudioPath(RuntimeEnvironment.getApplication()), "b.amr", 1200);
        Activity settings = open(SettingActivity.class);
        TextView size = settings.findViewById(R.id.cacheSizeTv);
        await("the cache size", () -> FileUtils.formatFileSize(4200).contentEquals(size.getText()));

        tap(settings, R.id.clean_cache_rl);
        Dialog confirm = dialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("清除缓存"));
        tap(confirm.findViewById(R.id.okTv));
        // After clearing, the shown size is the formatter's zero, "0B", and both files are gone.
        await("the cache is empty", () -> "0B".contentEquals(size.getText()));
        assertFalse(image.exists() || voice.exists());
        // Nothing is left to clear: no second dialog.
        tap(settings, R.id.clean_cache_rl);
        assertNull(dialog());

        tap(settings, R.id.rl_feed_back);
        Intent feedback = nextScreen();
        assertEquals(WebViewActivity.class.getName(), feedback.getComponent().getClassName());
        // The web view learns which page to load from this extra: the feedback row passes
        // "helpAndFeedback" and the guide row passes "guide".
        assertEquals("helpAndFeedback", feedback.getStringExtra("intent_key_for_web_view"));
        tap(settings, R.id.rl_about_us);
        assertEquals(AboutUsActivity.class.getName(), nextScreen().getComponent().getClassName());
        tap(settings, R.id.message_voice);
        assertEquals(SettingVoiceActivity.class.getName(), nextScreen().getComponent().getClassName());
        tap(settings, R.id.rl_message_voice);
        Intent guide = nextScreen();
        assertEquals("guide", guide.getStringExtra("intent_key_for_web_view"));
        assertTrue(text(follow(guide)).contains("我已设置好 | 去开启自启动"));
        tap(settings, R.id.ll_about_us);
        Intent functions = nextScreen();
        assertEquals(SystemFunctionActivity.class.getName(), functions.getComponent().getClassName());
        // The teacher-side answer tips stay off the student's page.
        assertFalse(text(follow(functions)).contains("接题技巧"));
    }

    @Test
    public void logOutAfterConfirmingEndsTheSessionOnBothSides() {
        signIn(backend, PHONE);
        // A token the backend knows, saved as the session's auth token so that logout sends it and
        // the backend can revoke it.
        String token = backend.issueToken(PHONE);
        UserPrefs.saveAuthToken("bearer", token);
        Activity settings = open(SettingActivity.class);
        View logout = settings.findViewById(R.id.logout_my_account);
        assertTrue(logout.isShown());

        // Cancel keeps the user signed in.
        tap(logout);
        // Cancel closes the dialog without logging out.
        tap(dialog().findViewById(R.id.btn_cancel));
        assertNull(dialog());
        assertTrue(UserPrefs.isLoggedIn());

        tap(logout);
        Dialog confirm = dialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("您确定退出登录吗？"));
        tap(confirm.findViewById(R.id.btn_confirm));
        assertEquals(StudentLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("退出登录成功", toast());
        assertFalse(UserPrefs.isLoggedIn());
        // The logout row is hidden once the session has ended.
        assertFalse(logout.isShown());
        // The backend no longer maps the token to an account, so the logout reached the server.
        assertNull(backend.accountForToken(token));
    }

    @Test
    public void aRefusedLogOutCanBeTriedAgain() {
        signIn(backend, PHONE);
        String token = backend.issueToken(PHONE);
        UserPrefs.saveAuthToken("bearer", token);
        // The server refuses the first logout once, then takes the token as before.
        AtomicBoolean refused = new AtomicBoolean();
        backend.route("GET", "auth/oauth/removeToken", req -> {
            if (refused.compareAndSet(false, true)) {
                throw new StubBackend.ApiError(StubBackend.FAILURE, "服务繁忙");
            }
            // Expires the token the request carried, as a normal logout would.
            backend.expireAccessToken(req.token());
            return true;
        });
        Activity settings = open(SettingActivity.class);
        View logout = settings.findViewById(R.id.logout_my_account);
        tap(logout);
        tap(dialog().findViewById(R.id.btn_confirm));
        await("the refusal", () -> "退出登录失败，请稍后再试！".equals(toast()));
        // A refused logout shows the failure toast and keeps the local session.
        assertTrue(UserPrefs.isLoggedIn());

        tap(logout);
        tap(dialog().findViewById(R.id.btn_confirm));
        assertEquals(StudentLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("退出登录成功", toast());
        assertFalse(UserPrefs.isLoggedIn());
    }

    /**
     * Writes a file of the given number of zero bytes and replaces any file with that name; the
     * folder must already exist.
     */
    private static File cached(String dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
