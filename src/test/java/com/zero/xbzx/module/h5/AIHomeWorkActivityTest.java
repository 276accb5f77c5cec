/*
 * Checks that the essay tutoring entry on the home screen starts the AI essay page with its title.
 * The test then checks that the page's web view loads that page's URL on the local backend, and
 * that the backend answers the URL with 200.
 */
package com.zero.xbzx.module.h5;

import static com.zero.xbzx.JobHarness.first;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.status;
import static com.zero.xbzx.JobHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubBackend;

/**
 * The home screen's essay-tutoring entry opens the essay page of the AI service, with its
 * title.
 */
@RunWith(RobolectricTestRunner.class)
public class AIHomeWorkActivityTest {

    /**
     * The test signs in with this account on the backend that is started once for the class.
     */
    private static final String PHONE = "13800000030";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void essayTutoringOpensTheEssayPage() throws Exception {
        signIn(backend, PHONE);
        // The entries the splash leaves on (essay tutoring is on unless the backend turns it off).
        AppContext.recordConfig = new RecordConfig();
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        // The essay entry sits under the online section, so that section is opened first.
        tap(main, R.id.onLineTv);
        tap(main, R.id.aiGuidanceTv);
        Intent intent = nextScreen();
        assertEquals(AIHomeWorkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("作文辅导", intent.getStringExtra("intent_title_for_web_view"));
        AIHomeWorkActivity page = follow(intent);
        WebView web = first(page.getWindow().getDecorView(), WebView.class);
        // The page's WebView wraps a platform android.webkit.WebView, returned by getView;
        // Robolectric's shadow of it records the last loaded URL.
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/xsai-h5/#/pages/ai-composition/ai-composition", url);
        // The URL must be one the backend actually serves, not just a well-formed string.
        assertEquals(200, status(url));
    }
}
