/*
 * Tests the mental-arithmetic screen under Robolectric against a stub backend that is started once
 * for the class and stopped after it. A temp file holding the sheet is passed by path in the
 * intent. The screen's web view must load the H5 page URL, and after a page-finished callback and
 * 300 ms of looper time it must receive the file's bytes as a base64 data URL through setImg. The
 * page's againCorrect call must then open SelectPicActivity with entrance 5 and finish the screen.
 */
package com.zero.xbzx.module.ai.workanswer.presenter;

import static com.zero.xbzx.JobHarness.first;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.tencent.smtt.sdk.WebView;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import stubserver.StubBackend;

/**
 * The mental-arithmetic page gets the photographed sheet once it has loaded, and its
 * "check another" call opens the album for a new photo (entrance 5) and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class AIMentalArithmeticActivityTest {

    private static final String PHONE = "13800000029";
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
    public void sheetGoesToThePageAndAnotherCanBeChecked() throws Exception {
        signIn(backend, PHONE);
        // Robolectric denies any permission not granted through its shadow application, so camera
        // and storage are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] sheet = "12+7=19 8x6=48 45-9=36".getBytes(StandardCharsets.UTF_8);
        // The file only needs bytes the assertion can encode again, so plain text under a .jpg
        // name is enough.
        File photo = File.createTempFile("sheet", ".jpg");
        Files.write(photo.toPath(), sheet);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIMentalArithmeticActivity.class);
        intent.putExtra("photo_path", photo.getAbsolutePath());
        AIMentalArithmeticActivity screen = open(AIMentalArithmeticActivity.class, intent);

        // The H5 page reports it has loaded; 200 ms later it is handed the sheet.
        WebView web = first(screen.getWindow().getDecorView(), WebView.class);
        // getView gives the platform WebView inside the wrapper, whose Robolectric shadow records
        // the last URL and script.
        String url = shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/xsai-h5/#/pages/mental-arithmetic/mental-arithmetic", url);
        assertEquals(200, status(url));
        // Robolectric's web view fetches nothing, so the load is reported by calling the client's
        // onPageFinished by hand.
        web.getWebViewClient().onPageFinished(web, url);
        // 300 ms covers the page's 200 ms delay. With less than 200 ms the script would not have
        // been evaluated yet.
        pass(300);
        String js = shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript();
        // The expected script is built from the same bytes, so the test passes only if the file
        // reaches the page unchanged, with a png data prefix despite the .jpg name.
        assertEquals("javascript:setImg('data:image/png;base64," + Base64.getEncoder().encodeToString(sheet) + "')", js);

        // The page's "check another" call.
        screen.againCorrect();
        // Gives work that againCorrect posts a chance to run before the next started intent is
        // read.
        pass(100);
        Intent album = nextScreen();
        assertEquals(SelectPicActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(5, album.getIntExtra("question_entrance", -1));
        assertTrue(screen.isFinishing());
    }
}
