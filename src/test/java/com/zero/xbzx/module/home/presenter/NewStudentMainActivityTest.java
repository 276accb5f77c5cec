package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.StudentPrefs;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;
import com.zero.xbzx.module.usecenter.presenter.StudentUserCenterFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * The main screen of a signed-in student: its bottom tabs bring up their pages and the
 * home settings come from the backend; signed in on another device, the student is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
public class NewStudentMainActivityTest {

    private static final String PHONE = "13800000010";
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
    public void theTabsBringUpTheirPages() throws IOException {
        signIn(backend, PHONE);
        // The splash leaves this config (an empty one when the backend names none for the app).
        AppContext.recordConfig = new RecordConfig();

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        tap(main, R.id.studyIv);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof StudyFragment);
        // With no question the list's hint stands clear of the ask sheet, and a pull on it asks for the questions again.
        View hint = main.findViewById(R.id.emptyHintTv);
        await("the hint", hint::isShown);
        Rect shown = new Rect(), sheet = new Rect();
        hint.getGlobalVisibleRect(shown);
        main.findViewById(R.id.bottom_sheet).getGlobalVisibleRect(sheet);
        assertFalse(shown + " under the ask sheet " + sheet, Rect.intersects(shown, sheet));
        int asked = Collections.frequency(backend.requests(), "GET xueba/group/items");
        View refresh = (View) hint.getParent().getParent().getParent();
        pull(refresh, true);
        await("the questions reload", () -> Collections.frequency(backend.requests(), "GET xueba/group/items") > asked);
        tap(main, R.id.myTv);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof StudentUserCenterFragment);
        tap(main, R.id.onLineTv);
        assertTrue(pages.getItem(pager.getCurrentItem()) instanceof OnlineFragment);

        // The home settings the backend gives this user.
        await("the home settings load", () -> (backend.baseUrl() + "/h5/report.html").equals(SettingsStore.getReportUrl()));
        assertEquals("400-000-0000", SettingsStore.getServicePhone());
        assertTrue("still signed in", UserPrefs.isLoggedIn());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signedInOnAnotherDeviceTheStudentIsSentToLogin() throws IOException {
        signIn(backend, PHONE);
        // The splash leaves this config (an empty one when the backend names none for the app).
        AppContext.recordConfig = new RecordConfig();
        JPushInterface.init(RuntimeEnvironment.getApplication());
        registerPushId("0123456789abcdef00");
        // This device has had the home settings before (their load stores version 83); below that the
        // main screen registers its own push id again alongside the check, and whichever reaches the
        // backend first decides the check.
        StudentPrefs.setVersionCode(83);

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        assertEquals(StudentLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("您的登录信息已失效，请重新登录", toast());
        assertFalse(UserPrefs.isLoggedIn());
        assertTrue(main.isFinishing());
    }

    /** What login does on a device: registers its push id with the account. */
    private static void registerPushId(String pushId) throws IOException {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "/socket/client/login?gtId=none&platform=1&jpushId=" + pushId)
                .header("Authorization", UserPrefs.getAuthToken())
                .post(RequestBody.create("{}", MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        UserPrefs.setPushJpushIdSet(true);
    }
}
