/*
 * Runs the student main screen's study tab under Robolectric against a local backend, plus one
 * direct check of the list adapter. The first test seeds questions with the same HTTP calls the
 * ask and pay screens make, sent through OkHttp with the signed-in token. It has teachers accept
 * some questions, waits until every row of the tab's list is laid out, reads each row's title and
 * message, and then pages with a pull down and a pull up. The second test checks how the adapter
 * orders items added and updated by update time. Helpers poll while letting simulated time pass,
 * and find fragments by searching nested child managers.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.adapter.StudentGroupListAdapter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/** The study tab lists the student's questions, newest first, with their state. */
@RunWith(RobolectricTestRunner.class)
public class StudyFragmentTest {

    private static final String PHONE = "13800000017";
    /**
     * Started once before the class's tests and stopped after all of them.
     */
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
    public void theStudyTabListsMyQuestions() throws IOException {
        signIn(backend, PHONE);
        // The splash leaves this config (an empty one when the backend names none for the app).
        AppContext.recordConfig = new RecordConfig();
        // Two questions: the first is accepted by a teacher below, and the one called waiting
        // stays unaccepted for now.
        String first = askAndPay("212002", "一元二次方程怎么配方？");
        String waiting = askAndPay("212003", "现在完成时什么时候用？");
        HomeChatRoutes.of(backend).addTeacher("t_wang", "王老师", "", "212002", "");
        HomeChatRoutes.of(backend).teacherAccept(first, "t_wang");

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.studyIv);
        RecyclerView list = awaitList(main);
        // Maps each row's title to its message; two rows with the same title would leave only the
        // later one.
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The question list takes the height the tab page leaves: each row shows whole.
            Rect shown = new Rect();
            // getGlobalVisibleRect returns false for a row with no visible part, and a shown
            // height below the row's height means it is clipped.
            assertTrue("row " + i + " on the screen", row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
            if (row.findViewById(R.id.tv_title) == null) {
                continue; // the assistant's row
            }
            rows.put(((TextView) row.findViewById(R.id.tv_title)).getText().toString(),
                    ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        }
        // The taken question is named after its teacher; the other still waits for one.
        assertEquals(Set.of("王老师", "等待老师接单"), rows.keySet());
        assertEquals("已通知多位老师抢答问题", rows.get("等待老师接单"));
        // The backend holds exactly the two questions asked so far.
        assertEquals(2, HomeChatRoutes.of(backend).questionsOf(PHONE).size());

        // 14 more questions reach the stand-in, the first paid for 录屏讲解 (精讲), and 李老师 takes the waiting
        // one: a pull down loads the app's page of 15, him and the newest 14, the 11th to 15th (第7题 to 第3题,
        // 精讲) among them, and the 16th question, 王老师's, past that page, comes with a pull up at the end.
        List<String> eleventhToFifteenth = new ArrayList<>();
        // The first of the 14 is asked without paying and then paid with methodId=m2 through the
        // shared post helper; the rest go through the harness's ask-and-pay.
        eleventhToFifteenth.add(ask(backend, PHONE, "第3题"));
        post(backend, PHONE, "xueba/group/accountPay?methodId=m2&groupId=" + eleventhToFifteenth.get(0), "{}");
        // i runs from 4 to 16, 13 more questions; with 第3题 that is 14. Ids for i up to 7 join the
        // list, so it holds five ids, 第3题 to 第7题.
        for (int i = 4; i <= 16; i++) {
            // Qualified because this class's own askAndPay shadows the static import of the same
            // name, whatever the parameters.
            String id = JobHarness.askAndPay(backend, PHONE, "第" + i + "题");
            if (i <= 7) eleventhToFifteenth.add(id);
        }
        HomeChatRoutes.of(backend).addTeacher("t_li", "李老师", "", "212003", "");
        HomeChatRoutes.of(backend).teacherAccept(waiting, "t_li");
        View refresh = find(main.getSupportFragmentManager(), NewStudyFragment.class).requireView()
                .findViewById(R.id.refreshLayout);
        pull(refresh, true);
        await("the taken question", () -> rows(list).contains("李老师"));
        // Checked against the adapter's data rather than the row views, so it holds whether or not
        // those rows are on screen.
        await("the 11th to 15th", () -> ((StudentGroupListAdapter) list.getAdapter()).getDataList().stream()
                .map(AoGroup::getGroupId).collect(Collectors.toList()).containsAll(eleventhToFifteenth));
        // The first question, 王老师's, is past the first page until the pull up.
        assertFalse(rows(list).contains("王老师"));
        // Scrolled to the last item so that the pull up happens at the list's end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pull(refresh, false);
        await("the 16th question", () -> rows(list).contains("王老师"));
        assertTrue("still logged in", UserPrefs.isLoggedIn());
    }

    /** A pushed group not in the list goes to its place by update time, and into an empty list. */
    @Test
    public void aPushedGroupTakesItsPlace() {
        StudentGroupListAdapter adapter = new StudentGroupListAdapter(AppContext.getInstance().getContext());
        // Trace: updateItem puts a into the empty list, addData appends c, and updateItem places b
        // (200) between a (300) and c (100).
        adapter.updateItem(group("a", 300));
        adapter.addData(group("c", 100));
        adapter.updateItem(group("b", 200));
        assertEquals(List.of("a", "b", "c"),
                adapter.getDataList().stream().map(AoGroup::getGroupId).collect(Collectors.toList()));
    }

    private static AoGroup group(String id, long updateTime) {
        AoGroup group = new AoGroup();
        group.setGroupId(id);
        group.setUpdateTime(updateTime);
        return group;
    }

    /**
     * Returns the study list once the adapter has at least three items and each has a laid-out
     * child view. The one-element array lets the lambda set the result.
     */
    private static RecyclerView awaitList(NewStudentMainActivity main) {
        RecyclerView[] list = new RecyclerView[1];
        until("the study list shows both questions", () -> {
            NewStudyFragment page = find(main.getSupportFragmentManager(), NewStudyFragment.class);
            if (page == null || page.getView() == null) {
                return false;
            }
            list[0] = page.requireView().findViewById(R.id.recyclerView);
            // Both questions and the assistant's row.
            if (list[0].getAdapter() == null || list[0].getAdapter().getItemCount() < 3) {
                return false;
            }
            // Lays the list out before child views and item count are compared.
            frame(list[0]);
            return list[0].getChildCount() == list[0].getAdapter().getItemCount();
        }, () -> text(main) + " requests " + backend.requests());
        return list[0];
    }

    /**
     * Checks the condition before each wait, so one already true returns at once; after 40 waits
     * of 200 ms, 8 seconds of simulated time, it throws an AssertionError.
     */
    private static void until(String what, BooleanSupplier done, Supplier<String> state) {
        // Time passes too: the list refreshes on a timer.
        for (int i = 0; i < 40; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            pass(200);
        }
        throw new AssertionError("timed out waiting for " + what + "; screen: " + state.get());
    }

    /**
     * Depth-first search returning the first fragment of the type, or null when there is none;
     * only added fragments are searched inside.
     */
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                F inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    /** One question asked and paid from the balance, the way the ask and pay screens send it. */
    private static String askAndPay(String subject, String text) throws IOException {
        // Puts closePay and a balance of 5000 into the account's data before every question, so
        // each pay call sees the same values.
        backend.accountByPhone(PHONE).data.put("closePay", true);
        backend.accountByPhone(PHONE).data.put("balance", 5000L);
        // The body carries subjectvalue, mode 1 and a single text message of type 0.
        JsonObject ask = new JsonObject();
        ask.addProperty("subjectvalue", subject);
        ask.addProperty("mode", 1);
        JsonArray messages = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        m.addProperty("type", 0);
        messages.add(m);
        ask.add("messages", messages);
        // The new question's groupId comes back under result.
        String groupId = call("POST", "xueba/group/askRequest", ask.toString())
                .getAsJsonObject("result").get("groupId").getAsString();
        call("POST", "xueba/group/accountPay?groupId=" + groupId + "&methodId=m1", "{}");
        return groupId;
    }

    /**
     * Sends JSON with the stored token as Authorization and parses the reply as a JSON object. It
     * fails unless the body's code field is 200, with the path and body in the message.
     * try-with-resources closes the response.
     */
    private static JsonObject call(String method, String path, String json) throws IOException {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "/" + path)
                .header("Authorization", UserPrefs.getAuthToken())
                .method(method, RequestBody.create(json, MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            assertEquals(path + ": " + body, 200, body.get("code").getAsInt());
            return body;
        }
    }
}
