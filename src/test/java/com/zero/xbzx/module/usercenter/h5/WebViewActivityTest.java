/*
 * Tests the web screen in three ways: opened from the login screen's clickable agreement spans,
 * opened directly for the help page, and in how it hands out the token and profile by page URL.
 * The help page's feedback method is called the way the page's JS bridge would call it. Each page
 * is chosen by the intent_key_for_web_view extra, which takes either a key such as helpAndFeedback
 * or a full URL. The token check calls the WebViewClient's onPageStarted directly, so the last URL
 * started decides what the getters return.
 */
package com.zero.xbzx.module.usercenter.h5;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;
import com.zero.xbzx.ui.TitleBarLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;

/**
 * The legal pages the login screen links to open in the web screen under their titles,
 * and the help page's feedback form (its JS bridge) reaches the backend; an empty one is refused.
 * The bridge hands the user's token and profile to the app's own pages only.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static final String PHONE = "13900000021";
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
    public void theLoginScreensAgreementLinksOpenTheirPages() {
        Activity login = open(StudentLoginActivity.class);
        TextView agreement = login.findViewById(R.id.agreementTv);
        // The agreement text is one Spanned holding several ClickableSpans; the test uses the
        // first and the third.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);

        assertPage(agreement, links[0], "userGuidance", "用户协议", ConfigStore.getConfig().agreement.getUserGuidance());
        assertPage(agreement, links[2], "privacy", "隐私政策", ConfigStore.getConfig().agreement.getPrivacy());
    }

    @Test
    public void feedbackFromTheHelpPageIsSentAndAnEmptyOneIsNot() {
        signIn(backend, PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("intent_key_for_web_view", "helpAndFeedback");
        WebViewActivity help = open(WebViewActivity.class, intent);
        assertEquals("帮助与反馈", title(help));
        assertFalse(JobHarness.text(help).contains("我已设置好"));

        // Feedback with empty content fails and leaves the screen open.
        help.feedback("闪退", "", "");
        await("the refusal", () -> "反馈失败！".equals(toast()));
        assertFalse(help.isFinishing());
        // With content and a contact the feedback succeeds and the screen finishes; the backend
        // keeps it under globals "helps".
        help.feedback("闪退", "打开题目页就闪退", "qq 12345");
        await("the thanks", () -> "反馈成功！".equals(toast()));
        assertTrue(help.isFinishing());
        assertTrue(backend.globals.get("helps").toString().contains("打开题目页就闪退"));
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheTokenAndProfile() {
        signIn(backend, PHONE);
        WebViewActivity page = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("intent_key_for_web_view", "helpAndFeedback"));
        // Starting the page's own URL on the client lets the bridge return the stored token and
        // profile.
        page.webView.getWebViewClient().onPageStarted(page.webView, page.url, null);
        assertEquals(UserPrefs.getAuthToken(), page.getToken());
        assertEquals(UserPrefs.getUserInfoJson(), page.getUserInfo());

        // Starting an outside URL on the same screen blanks both values, so what the getters
        // return follows the latest page and not the one the screen opened with.
        page.webView.getWebViewClient().onPageStarted(page.webView, "https://mp.weixin.qq.com/s/a", null);
        assertEquals("", page.getToken());
        assertEquals("", page.getUserInfo());

        // A full URL given as the key; a page on this host still gets the token.
        String payPage = "http://apigateway.example/h5/star/pay.html";
        WebViewActivity pay = open(WebViewActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WebViewActivity.class).putExtra("intent_key_for_web_view", payPage));
        pay.webView.getWebViewClient().onPageStarted(pay.webView, payPage, null);
        assertEquals(UserPrefs.getAuthToken(), pay.getToken());
    }

    private static void assertPage(TextView agreement, ClickableSpan link, String key, String title, String url) {
        JobHarness.pass(1000);
        // The span's handler is called directly, without touch events.
        link.onClick(agreement);
        Intent next = nextScreen();
        assertEquals(key, next.getStringExtra("intent_key_for_web_view"));
        WebViewActivity page = follow(next);
        assertEquals(title, title(page));
        // The container holds the SDK WebView; its getView gives the Android WebView whose shadow
        // recorded the loaded URL.
        android.webkit.WebView web = (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView)
                page.findViewById(R.id.web_view_container)).getView();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    private static String title(Activity page) {
        return ((TitleBarLayout) page.findViewById(R.id.titleView)).getCenterTitleView().getText().toString();
    }
}
