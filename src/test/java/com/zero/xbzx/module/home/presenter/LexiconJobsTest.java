package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.common.check.CipherHelper;
import com.zero.xbzx.module.account2.SettingsStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.CampaignNoticeRoutes;
import stubserver.StubBackend;

/**
 * The word filter: the main screen's start-up config names the lexicon's version; a newer
 * one is downloaded and the app's text checks use its words from then on.
 */
@RunWith(RobolectricTestRunner.class)
public class LexiconJobsTest {

    private static final String PHONE = "13800000157";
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
    public void aNewerLexiconIsDownloadedAndFilters() {
        signIn(backend, PHONE);
        int code = CampaignNoticeRoutes.of(backend).publishLexicon(Arrays.asList("代写作业", "作弊器"));
        // Before: the app has no lexicon, so nothing is caught.
        assertNull(new CipherHelper().decrypt("帮我找个代写作业的"));

        open(NewStudentMainActivity.class);
        await("the lexicon arrives", () -> SettingsStore.getLexiconCode() == code
                && new CipherHelper().decrypt("帮我找个代写作业的") != null);
        CipherHelper filter = new CipherHelper();
        assertEquals("代写作业", filter.decrypt("帮我找个代写作业的"));
        assertEquals("作弊器", filter.decrypt("考试用作弊器"));
        assertNull(filter.decrypt("认真写作业"));
        assertEquals(1, backend.requests().stream().filter(r -> r.contains("xueba/config/lexicon")).count());
    }
}
