/*
 * Launches the app from its launcher intent and checks which pages the main screen ends up with.
 * That depends on the AI-only flag the backend holds for the app's id. mainPages does the whole
 * launch: it signs in, marks the splash as agreed, waits out the splash, follows it to the main
 * screen, and joins the class names of the pager's pages. Each test sets the flag before calling
 * mainPages, because the splash reads the config at launch.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.nextScreen;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * The splash reads the record config; when the platform is set "AI-only" the main screen
 * opens on the AI study page with the AI user centre instead of the home dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class AIOnlyModeJobsTest {

    private static final String PHONE = "13800000031";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        // The account gets an education value through the backend's own HTTP endpoint, with a
        // bearer token, before any test runs.
        backend = startBackend();
        // A student who has given a grade, so the splash does not ask for one first.
        backend.addAccount(PHONE, "secret1");
        Request request = new Request.Builder().url(backend.baseUrl() + "/admin/user/editInfo")
                .header("Authorization", "bearer " + backend.issueToken(PHONE))
                .put(RequestBody.create("{\"education\":\"2121\"}", MediaType.get("application/json"))).build();
        // The try-with-resources closes the response; any status but 200 stops the class in setup.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /** Starts the app from its launcher and returns the page classes of the main screen it reaches. */
    @SuppressWarnings("unchecked")
    private static String mainPages() {
        signIn(backend, PHONE);
        // With the agreement already given, the splash moves straight on, without a dialog to
        // answer.
        SettingsStore.setSplashAgreed(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // The launcher activity is found by the name in the manifest's launch intent, not by a
            // class named here.
            open((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // The splash shows for a while before it moves on.
        pass(3000);
        Intent next = nextScreen();
        assertEquals(NewStudentMainActivity.class.getName(), next.getComponent().getClassName());
        NewStudentMainActivity main = follow(next);
        ViewPager pager = main.findViewById(R.id.viewPager);
        // The pager's adapter is set after the main screen starts; await polls until it exists.
        await("the pages", () -> pager.getAdapter() != null);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < pages.getCount(); i++) {
            names.append(i == 0 ? "" : ",").append(pages.getItem(i).getClass().getSimpleName());
        }
        return names.toString();
    }

    @Test
    public void aiOnlyPlatformGetsTheAiPages() {
        // The flag is keyed by this app's id and must be set before mainPages, whose splash reads
        // it.
        backend.setPurityAI(ConfigFacade.getAppId(), true);
        String pages = mainPages();
        // Index 0 means the AI study page comes first; the string itself is the failure message.
        assertEquals(pages, 0, pages.indexOf("AIStudyFragment"));
        assertEquals(pages, true, pages.endsWith("UserCenterAIFragment"));
        assertEquals(pages, -1, pages.indexOf("OnlineFragment"));
        // The splash also keeps the flag in the local settings, where other screens can read it.
        assertEquals(true, SettingsStore.isPurityAi());
    }

    @Test
    public void otherPlatformsGetTheDashboard() {
        backend.setPurityAI(ConfigFacade.getAppId(), false);
        String pages = mainPages();
        // With the flag off, the dashboard page comes first and there is no AI study page at all.
        assertEquals(pages, 0, pages.indexOf("OnlineFragment"));
        assertEquals(pages, -1, pages.indexOf("AIStudyFragment"));
    }
}
