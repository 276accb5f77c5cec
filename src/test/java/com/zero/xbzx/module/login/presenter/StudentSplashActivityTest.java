/*
 * Tests the student splash screen against a stub backend that is started once for the class and
 * shared by both tests. Class setup creates an account and gives its profile a grade over HTTP, so
 * the splash does not ask for one. One test uses an old splash time so an ad is fetched, and
 * follows the ad screen's countdown to the main screen. The other uses a fresh splash time so no
 * ad is shown, and checks that the backend's AI-only switch is applied again at each start.
 */
package com.zero.xbzx.module.login.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * After the consent (StartAppTest), a returning student sees the opening ad for its
 * show time before the main screen, and the app follows the backend's "AI-only" switch.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentSplashActivityTest {

    private static final String PHONE = "13900000011";
    /**
     * Shared by both tests; it is only valid between startBackend and stopBackend.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
        // A returning student: the profile has a grade, so the splash does not ask for one.
        backend.addAccount(PHONE, "secret1");
        // A PUT to the profile endpoint, signed with a bearer token the stub issues for this
        // phone; the JSON body sets the education field.
        Request request = new Request.Builder().url(backend.baseUrl() + "/admin/user/editInfo")
                .header("Authorization", "bearer " + backend.issueToken(PHONE))
                .put(RequestBody.create("{\"education\":\"2121\"}", MediaType.get("application/json"))).build();
        // Try-with-resources closes the response; a non-200 fails class setup, so no test runs
        // against an account without a grade.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void theOpeningAdCountsDownItsShowTimeThenTheMainScreenOpens() throws Exception {
        signIn(backend, PHONE);
        SettingsStore.setFirstRunStudent(false);
        // A splash time of 0 puts the last splash far in the past, outside the five-minute window,
        // so the splash fetches an ad.
        UserPrefs.setSplashTime(0);
        // Registers an ad with a show time of 3; the countdown is then expected to read 2s and
        // finally 0s.
        backend.addAdScreen(backend.baseUrl() + "/files/ad.png", "", 3);

        open(StudentSplashActivity.class);
        // Polls until the backend's request log holds an entry containing "adscreen", which proves
        // the splash asked for the ad.
        await("the ad request", () -> backend.requests().stream().anyMatch(r -> r.contains("adscreen")));
        Thread.sleep(300);
        pass(3000);
        Intent ad = nextScreen();
        // With an ad available, the splash must hand over to the ad screen rather than go straight
        // to the main screen.
        assertEquals(StudentCommerActivity.class.getName(), ad.getComponent().getClassName());
        Activity commer = follow(ad);
        TextView skip = commer.findViewById(R.id.tv_into);
        // The label counts down from the show time of 3; contentEquals is used because getText
        // returns a CharSequence.
        await("the countdown", () -> "2s 跳过".contentEquals(skip.getText()));
        Intent main = nextScreen();
        assertEquals(NewStudentMainActivity.class.getName(), main.getComponent().getClassName());
        // The label already reads 0s when the main screen starts, so the countdown ran to its end;
        // the ad screen must be finishing so that Back cannot return to it.
        assertEquals("0s 跳过", skip.getText().toString());
        assertTrue(commer.isFinishing());
    }

    @Test
    public void theAiOnlySwitchOfTheBackendIsFollowedAtEachStart() {
        signIn(backend, PHONE);
        // The switch is stored per app id, so it must use the same id the app reads from
        // ConfigFacade.
        backend.setPurityAI(ConfigFacade.getAppId(), true);
        // Within five minutes of the last splash no ad is fetched: the app starts at once.
        UserPrefs.setSplashTime(System.currentTimeMillis());
        open(StudentSplashActivity.class);
        assertEquals(NewStudentMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(AppContext.initialized);
        assertTrue(SettingsStore.isPurityAi());

        // Only the switch changes between the two starts, so both flags going false shows that
        // each start reads the switch afresh.
        backend.setPurityAI(ConfigFacade.getAppId(), false);
        open(StudentSplashActivity.class);
        assertEquals(NewStudentMainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertFalse(AppContext.initialized);
        assertFalse(SettingsStore.isPurityAi());
    }
}
