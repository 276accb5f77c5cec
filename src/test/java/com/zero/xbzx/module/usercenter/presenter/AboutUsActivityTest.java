/*
 * Exercises the update check on the about screen against a stub backend. It runs the check first
 * with no newer version, then again after publishing one with the next version code and an apk URL
 * on the backend. initAfterAgreement is called before the screen opens because the update handler
 * exists only after it. The download is checked by the id the app stored in UserPrefs and the
 * request that Robolectric's DownloadManager shadow holds for that id.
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.MainApp;
import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.ui.TitleBarLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * The update check from "about us". On the newest version it says so; once a newer one
 * is published it shows what changed and, on "update", downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    private static final String PHONE = "13800000057";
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
    public void theUpdateCheckOffersANewerVersion() {
        signIn(backend, PHONE);
        Context app = RuntimeEnvironment.getApplication();
        // After the consent the app starts its services, the update handler among them.
        ((MainApp) app).initAfterAgreement();
        AboutUsActivity about = open(AboutUsActivity.class);

        tap(about, R.id.rl_check_app_version);
        // Passing null means any dialog counts the first time.
        Dialog latest = awaitDialog(null);
        assertTrue(text(latest.getWindow().getDecorView()).contains("当前已是最新版本"));
        latest.dismiss();

        // One above the running build's version code, so the published version is newer.
        int next = ConfigFacade.getVersionCode() + 1;
        String apk = backend.baseUrl() + "/files/student-" + next + ".apk";
        // The student channel (the teacher build asks on channel 2).
        backend.publishVersion(ConfigFacade.isDebugMode() ? 2 : 1, next, "9.9.9", "修复若干问题", false, apk);
        tap(about, R.id.rl_check_app_version);
        // The earlier dialog may still be the latest one, so the wait skips it.
        Dialog update = awaitDialog(latest);
        // Strips the " | " joins that text() puts between pieces, so only the message's words are
        // compared.
        assertEquals("修复若干问题", text(update.findViewById(R.id.message)).replace(" | ", ""));
        tap(update.findViewById(R.id.tv_update));
        assertEquals("请在通知栏中查看下载进度", toast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = UserPrefs.getUpdateAppDownloadId();
        // The stored download id leads to the request, whose URI must be the published apk.
        assertEquals(apk, shadowOf(shadowOf(downloads).getRequest(id)).getUri().toString());
    }

    @Test
    public void theUserAgreementRowReadsThePagesTitle() {
        signIn(backend, PHONE);
        AboutUsActivity about = open(AboutUsActivity.class);
        View row = about.findViewById(R.id.rl_user_guidance);
        tap(row);
        TitleBarLayout title = follow(nextScreen()).findViewById(R.id.titleView);
        // The row's label must equal the page's title bar text.
        assertEquals(text(title.getCenterTitleView()), text(row));
    }

    /**
     * The one-element array lets the lambda store the dialog it finds, since captured locals must
     * be effectively final. A dialog equal to previous is ignored, so a stale dialog is never
     * returned.
     */
    private static Dialog awaitDialog(Dialog previous) {
        Dialog[] shown = new Dialog[1];
        await("a dialog", () -> (shown[0] = dialog()) != null && shown[0] != previous);
        return shown[0];
    }
}
