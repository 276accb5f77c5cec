package com.zero.xbzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.robolectric.RuntimeEnvironment;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubBackend;

/**
 * Starts the app the way a launcher does, against the backend stand-in, and follows the start chain:
 * splash, consent, age question, then the login screen for a new user or the main screen for a
 * logged-in one. It prints what each screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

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

    @Test
    public void aNewUserAgreesAndReachesTheLoginScreen() {
        UserPrefs.setLoggedIn(false);
        SettingsStore.setSplashAgreed(false);
        Activity splash = launch();
        agreeAndConfirmAge();
        Intent next = awaitNextActivity(splash);
        assertEquals(StudentLoginActivity.class.getName(), next.getComponent().getClassName());
        show(Robolectric.buildActivity(StudentLoginActivity.class, next).setup().get());
    }

    @Test
    public void aLoggedInUserReachesTheMainScreen() {
        backend.addAccount("13800000001", "secret1");
        UserPrefs.saveAuthToken("bearer", backend.issueToken("13800000001"));
        UserPrefs.setLoggedIn(true);
        UserPrefs.setEducationFilled(true);
        // A returning user: the first-run study, user-centre and message-tab guides, which hold the tab bar
        // while they show, were seen before.
        SettingsStore.setShowStudyGuide(false);
        SettingsStore.setShowMyGuide(false);
        SettingsStore.setShowMessageTabGuide(false);
        // Its login registered this installation's push id: the main screen signs out a user whose backend
        // holds another id (or none).
        JPushInterface.init(RuntimeEnvironment.getApplication());
        RetrofitHelper.create(UserAuthApi.class).putPushInfo(
                JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication()), "none", 1, Build.MODEL,
                ConfigFacade.getAppVersion()).blockingFirst();
        Activity splash = launch();
        Intent next = awaitNextActivity(splash);
        assertEquals(NewStudentMainActivity.class.getName(), next.getComponent().getClassName());
        NewStudentMainActivity main = Robolectric.buildActivity(NewStudentMainActivity.class, next).setup().get();
        show(main);
        // Taps each bottom tab the way a user does and prints the page it brings up.
        ViewPager pager = main.findViewById(R.id.viewPager);
        int[] tabs = {R.id.recommendTv, R.id.studyIv, R.id.togetherTv, R.id.myTv, R.id.onLineTv};
        for (int tab : tabs) {
            JobHarness.tap(main.findViewById(tab));
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            show(main.getResources().getResourceEntryName(tab) + " " + page.getClass().getSimpleName(),
                    page.requireView());
        }
        assertEquals(0, pager.getCurrentItem());
        // The main screen checks the push id the backend holds for the account: this device's, so the user
        // stays signed in.
        JobHarness.await("the push id check", () -> backend.requests().contains("GET socket/client/jpushId"));
        JobHarness.pass(1000);
        assertTrue("still signed in", UserPrefs.isLoggedIn());
    }

    static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        Activity splash = (Activity) Robolectric.buildActivity(activityClass(launcher), launcher).setup().get();
        show(splash);
        return splash;
    }

    static void agreeAndConfirmAge() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog consent = ShadowDialog.getLatestDialog();
        show("consent", consent.getWindow().getDecorView());
        JobHarness.tap(consent.findViewById(R.id.agreeTv));
        Dialog age = ShadowDialog.getLatestDialog();
        show("age", age.getWindow().getDecorView());
        JobHarness.tap(age.findViewById(R.id.okTv));
    }

    /** The app's requests run on real background threads; the main looper is idled until a screen starts. */
    static Intent awaitNextActivity(Activity from) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("no screen started after " + from.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void show(Activity activity) {
        show(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
    }

    static void show(String screen, View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("[" + screen + "]" + text);
        assertTrue(screen + " shows something", root.isShown() || text.length() > 0);
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
