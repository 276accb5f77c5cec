package com.zero.xbzx.module.calligraphy.presenter;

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

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity;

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
 * Job 52: the calligraphy contest from its poster. Without an entry the poster leads to the
 * level, then the entrant's details, checked in form order; with an entry it shows the entry's
 * result.
 */
@RunWith(RobolectricTestRunner.class)
public class CalligraphyJobsTest {

    private static final String PHONE = "13800000052";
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
    public void anEntrantPicksALevelFillsInTheDetailsAndSeesTheResult() throws Exception {
        // (One test: the app's tap guard keeps the time of the last tap, which a new test's clock
        // would run behind.)
        signIn(backend, PHONE);
        OvertakePosterActivity poster = open(OvertakePosterActivity.class, poster());
        JobHarness.pass(1000);
        tap(poster, R.id.tv_submit);
        CalligraphyActivity levels = follow(nextScreen());
        tap(levels, R.id.middleIv);
        Intent next = nextScreen();
        assertEquals(2, next.getIntExtra("group_type", 0));
        CalligraphyUserInfoActivity form = follow(next);

        tap(form, R.id.nextTv);
        assertEquals("请输入参赛人真实姓名", toast());
        ((TextView) form.findViewById(R.id.nameEdit)).setText("王小文");
        tap(form, R.id.nextTv);
        assertEquals("请选择性别", toast());

        tap(form, R.id.genderLayout);
        tap(dialog().findViewById(R.id.li_women));
        assertEquals("女", ((TextView) form.findViewById(R.id.genderTv)).getText().toString());

        tap(form, R.id.gradeLayout);
        Dialog grades = dialog();
        await("the grades load", () -> withText(grades.getWindow().getDecorView(), "初二") != null);
        tap(withText(grades.getWindow().getDecorView(), "初二"));
        assertEquals("初二", ((TextView) form.findViewById(R.id.gradeTv)).getText().toString());

        ((TextView) form.findViewById(R.id.schoolEdit)).setText("实验中学");
        tap(form, R.id.nextTv);
        // The location stand-in gives no fix, so the region stays unknown.
        assertEquals("未获取到所在的地区", toast());

        // With the entry made (e.g. on another device), the poster shows its result.
        String entry = "{\"realname\":\"王小文\",\"gender\":2,\"grade\":\"2122\",\"school\":\"实验中学\","
                + "\"region\":\"浙江省 杭州市 西湖区\",\"address\":\"文一路1号\"}";
        Request request = new Request.Builder().url(backend.baseUrl() + "/xueba/entry/submit")
                .header("Authorization", UserPrefs.getAuthToken())
                .post(RequestBody.create(entry, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }

        OvertakePosterActivity again = open(OvertakePosterActivity.class, poster());
        JobHarness.pass(1000);
        tap(again, R.id.tv_submit);
        Intent toResult = nextScreen();
        assertEquals(CalligraphyResultActivity.class.getName(), toResult.getComponent().getClassName());
        CalligraphyResultActivity result = follow(toResult);
        String shown = text(result);
        assertTrue(shown, shown.contains("王小文"));
        assertTrue(shown, shown.contains("作品上传成功！"));
    }

    private static Intent poster() {
        // Home action 12: the calligraphy poster.
        return new Intent(RuntimeEnvironment.getApplication(), OvertakePosterActivity.class).putExtra("type", 3);
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
