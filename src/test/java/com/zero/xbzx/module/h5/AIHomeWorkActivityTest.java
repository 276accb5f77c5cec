package com.zero.xbzx.module.h5;

import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.zero.xbzx.config.ConfigFacade;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * Job 30: essay tutoring, opened as the home screen's entry opens it, loads the AI service's essay
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class AIHomeWorkActivityTest {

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

    /** The page's web view, found in the screen. */
    static com.tencent.smtt.sdk.WebView webView(android.view.View root) {
        if (root instanceof com.tencent.smtt.sdk.WebView) return (com.tencent.smtt.sdk.WebView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                com.tencent.smtt.sdk.WebView w = webView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void essayTutoringOpensTheEssayPage() {
        signIn(backend, PHONE);
        // The intent the home screen's essay-tutoring entry sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIHomeWorkActivity.class);
        intent.putExtra("intent_title_for_web_view", "作文辅导");
        AIHomeWorkActivity page = open(AIHomeWorkActivity.class, intent);
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(ConfigFacade.getServerHost() + "/xsai-h5/#/pages/ai-composition/ai-composition",
                shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }
}
