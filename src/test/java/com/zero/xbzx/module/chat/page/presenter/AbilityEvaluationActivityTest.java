/*
 * Tests the teacher's ability test. It runs from the subject's start page into the test chat,
 * against a backend shared by both tests. Each test opens the test through startTest, which waits
 * for the examiner's question. It then reads the test group id from the screen's launch intent and
 * checks the backend's record for that group: its messages and its numeric status. One test greets
 * through the tip and is refused the hand-in. The other gives the test up.
 */
package com.zero.xbzx.module.chat.page.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.AskQuestion;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubBackend;
import stubserver.TeacherRoutes;

/**
 * The teacher's ability test: started from the subject's "开始测试" page, the test chat shows the
 * examiner's question; the teacher greets through the tip, can't hand in without picture and video,
 * and can give the test up.
 */
@RunWith(RobolectricTestRunner.class)
public class AbilityEvaluationActivityTest {

    private static final String PHONE = "13800000412";
    private static final String GREETING = "hi~同学你好，我是你的专属老师，很高兴为你解答这道题！";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Before
    public void teacher() {
        // Runs before each test: the app is signed in as this account and the backend gets the
        // math test question under id "sa_math", which startTest later passes as the "id" extra.
        signIn(backend, PHONE);
        TeacherRoutes.of(backend).addTestQuestion("sa_math", "数学", "求 3x+5=20 中 x 的值");
    }

    /** Opens the test the way the subject list does: its start page, then "开始测试". */
    private AbilityEvaluationActivity startTest() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartAbilityEvaluationActivity.class);
        intent.putExtra("id", "sa_math");
        intent.putExtra("first", "初中");
        intent.putExtra("subject", "数学");
        StartAbilityEvaluationActivity start = open(StartAbilityEvaluationActivity.class, intent);
        // The start page joins the "first" and "subject" extras with a hyphen; the whole screen
        // text is the failure message.
        assertTrue(text(start), text(start).contains("初中-数学"));
        tap(start, R.id.btn_next_ablility);
        // The activity is built from the intent the tap on the start button launched, not opened
        // directly, so its extras are whatever the start page put there.
        AbilityEvaluationActivity screen = follow(nextScreen());
        await("the examiner's question", () -> {
            // Lays the message list out again on each poll; otherwise a message that arrived after
            // the first layout would not be in the screen text yet.
            frame(screen.findViewById(R.id.message_list_view));
            return text(screen).contains("求 3x+5=20 中 x 的值");
        });
        return screen;
    }

    /**
     * The group id comes from the AskQuestion serialized into this screen's own launch intent, so
     * it names the same test group the backend holds messages for.
     */
    private static String groupId(AbilityEvaluationActivity screen) {
        return ((AskQuestion) screen.getIntent().getSerializableExtra("ask_question")).getTestGroup().getGroupId();
    }

    @Test
    public void greetingGoesToTheExaminerAndHandingInNeedsPictureAndVideo() {
        AbilityEvaluationActivity screen = startTest();
        View root = screen.getWindow().getDecorView();
        tap(row(root, R.id.tv_content, "向学生打个招呼吧！"));

        String groupId = groupId(screen);
        // Two messages in the group: the greeting is the second (index 1), after the one already
        // there before the tap.
        await("the greeting at the stand-in", () -> TeacherRoutes.of(backend).messagesOf(groupId).size() == 2);
        List<JsonObject> log = TeacherRoutes.of(backend).messagesOf(groupId);
        assertEquals(GREETING, log.get(1).get("message").getAsString());
        // Status 5 is the value right after the greeting; the hand-in check below asserts the same
        // 5, which shows the refused hand-in did not move the group on.
        assertEquals(5, TeacherRoutes.of(backend).testGroup(groupId).get("status").getAsInt());
        await("the greeting in the chat and the answering tips", () -> {
            frame(root);
            return find(root, View.NO_ID, GREETING) != null && find(root, R.id.tv_content, "拍张解题过程图") != null;
        });
        // Once used, the greeting tip is gone from the tips.
        assertTrue(text(screen), find(root, R.id.tv_content, "向学生打个招呼吧！") == null);

        // No solution picture and no video yet: the answer can't be handed in (the last tip).
        RecyclerView tips = screen.findViewById(R.id.rv_tips);
        // A RecyclerView only lays out rows near its scroll position, so the last tip must be
        // scrolled to and framed before row() can find it.
        tips.scrollToPosition(tips.getAdapter().getItemCount() - 1);
        frame(root);
        tap(row(root, R.id.tv_content, "提交答案"));
        Dialog failed = dialog();
        // Checks both that a dialog showed and that it carries the refusal text; a null dialog
        // fails instead of throwing.
        assertTrue(failed != null && text(failed.getWindow().getDecorView()).contains("请上传解题步骤图片和问题讲解视频"));
        assertEquals(5, TeacherRoutes.of(backend).testGroup(groupId).get("status").getAsInt());
    }

    @Test
    public void givingUpEndsTheTest() {
        AbilityEvaluationActivity screen = startTest();
        String groupId = groupId(screen);
        tap(screen, R.id.iv_right);
        Dialog confirm = dialog();
        // The confirm dialog's button has no id of its own, so it is found by the string
        // resource's text.
        View giveUp = find(confirm.getWindow().getDecorView(), View.NO_ID, screen.getString(R.string.dialog_abillity_right));
        tap(giveUp);

        await("the test given up", () -> screen.isFinishing());
        assertEquals("已放弃本次测试", toast());
        // After giving up the backend holds status 30 for the group, unlike the 5 of a running
        // test.
        assertEquals(30, TeacherRoutes.of(backend).testGroup(groupId).get("status").getAsInt());
    }
}
