/*
 * Seeds two accounts on a StubBackend, giving each a profile through editProfile, then walks the
 * needs guide. An empty submit is refused, and a fourth pick of one kind is refused with a toast.
 * The three kept picks must be the problems list stored under the account's personas. The chat
 * guide's catch-up button then leads to the recommended students, where following the other
 * account must add an entry to the first account's favors. Waits poll through await because the
 * requests finish off the main thread.
 */
package com.zero.xbzx.module.login.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * After the profile, the student states learning needs (at most three of a kind; none is
 * refused), then the guide recommends students of the same school stage, and one is followed.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentLabelGuideActivityTest {

    private static final String PHONE = "13900000091";
    /**
     * Its profile carries a different education code from PHONE's, yet it is expected among the
     * recommendations.
     */
    private static final String OTHER = "13900000092";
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
    public void submitsUpToThreeNeedsAndIsShownStudentsOfTheSameStage() throws Exception {
        signIn(backend, PHONE);
        // The local prefs and the backend profile get the same code, so the screen and the backend
        // agree on the student's education.
        UserPrefs.setEducation("2122");
        editProfile(PHONE, "{\"nickname\":\"小明\",\"education\":\"2122\"}");
        backend.addAccount(OTHER, "secret1");
        editProfile(OTHER, "{\"nickname\":\"同桌小红\",\"education\":\"2121\"}");

        Activity guide = open(StudentLabelGuideActivity.class);
        ViewGroup problems = guide.findViewById(R.id.flow_problem_label);
        // More than four children are awaited because children 1 through 4 are tapped below.
        await("the need options", () -> problems.getChildCount() > 4);
        tap(guide, R.id.tv_submit);
        // Only the ending of the refusal toast is compared.
        assertTrue(toast(), toast().endsWith("你想解决的问题吧～"));

        // The first tag adds a custom one; four picks keep three.
        List<String> picked = new ArrayList<>();
        // Child 0 is skipped. Taps on children 1, 2 and 3 are kept and recorded; the tap on child
        // 4 is refused, so picked holds three labels and child 4 stays unselected.
        for (int i = 1; i <= 4; i++) {
            TextView tag = (TextView) problems.getChildAt(i);
            tap(tag);
            if (i <= 3) {
                picked.add(tag.getText().toString());
            }
        }
        assertEquals("每种标签最多选三个哦~", toast());
        assertTrue(!problems.getChildAt(4).isSelected());
        tap(guide, R.id.tv_submit);
        Activity next = follow(nextScreen());
        assertTrue(next instanceof StudentServiceChatGuideActivity);
        JsonObject personas = (JsonObject) backend.accountByPhone(PHONE).data.get("personas");
        // The backend's JSON array is reshaped to List.toString form, quotes stripped and commas
        // spaced, e.g. ["a","b","c"] becomes [a, b, c].
        assertEquals(picked.toString(), personas.get("problems").toString().replace("\"", "").replace(",", ", "));

        tap(next, R.id.btnCatchUp);
        Activity students = follow(nextScreen());
        await("the recommended students", () -> text(students.findViewById(R.id.rv_recommend)).contains("同桌小红"));

        // The student follows the one recommended by the row's button.
        tap(row(students.findViewById(R.id.rv_recommend), R.id.tv_teacherRecommend_nickname, "同桌小红")
                .findViewById(R.id.ll_choice_teacher_button));
        // The set is fetched once before the wait; the await below checks that same reference
        // again and again.
        Set<String> followed = backend.accountByPhone(PHONE).state("favors", LinkedHashSet::new);
        // A student's client is 1.
        await("the follow reaches the backend", () -> followed.contains("1:" + backend.accountByPhone(OTHER).username()));
    }

    /** The profile a student saved in the app (UserInfoApi.editUserInfo). */
    private static void editProfile(String phone, String json) throws Exception {
        // A PUT with a bearer token the backend issues for that phone; any code other than 200
        // fails the test during setup.
        Request request = new Request.Builder().url(backend.baseUrl() + "/admin/user/editInfo")
                .header("Authorization", "bearer " + backend.issueToken(phone))
                .put(RequestBody.create(json, MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
