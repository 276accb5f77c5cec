/*
 * Tests the teacher side of a chat: a student asks and pays, then the app signs in as the teacher,
 * who accepts. openChat builds the chat intent from the backend's group JSON, then sets the status
 * the teacher list uses. The test checks the title and the question, that a blank text cannot be
 * sent, and that a typed answer reaches the backend and shows below the question.
 */
package com.zero.xbzx.module.chat.page.presenter;

import static com.zero.xbzx.JobHarness.askAndPay;
import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.rows;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.enums.TeacherStatus;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/** The teacher answers a question the student asked and paid for, in the teacher chat. */
@RunWith(RobolectricTestRunner.class)
public class TeacherChatActivityTest {

    private static final String TEACHER = "13800000761";
    private static final String STUDENT = "13800000762";
    private static StubBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Test
    public void theTeacherSeesTheQuestionAndAnswersInText() throws IOException {
        HomeChatRoutes routes = HomeChatRoutes.of(backend);
        // The student needs an account of its own before asking; the app itself never signs in as
        // the student.
        backend.addAccount(STUDENT, "secret1");
        String groupId = askAndPay(backend, STUDENT, "sin²x+cos²x 为什么等于1？");
        // Signing in as the teacher only after the question exists means the chat opened below
        // runs as the teacher.
        signIn(backend, TEACHER);
        // The backend accepts under the teacher's username, looked up from the phone, not under
        // the phone itself.
        routes.teacherAccept(groupId, backend.accountByPhone(TEACHER).username());

        TeacherChatActivity chat = openChat(routes, groupId);
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.emoticon_keyboard_view);
        // Subject 212 (初中) and education 2122 (初二) of the question make the title.
        assertEquals("初中初二", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        await("the student's question shows", () -> rows(list).contains("为什么等于1"));

        // A blank message has no send key.
        keyboard.getEtChat().setText("   ");
        assertFalse("blank text shows no send key", keyboard.getBtnSend().isShown());

        keyboard.getEtChat().setText("用单位圆上点的坐标来看：x²+y²=1。");
        tap(keyboard.getBtnSend());
        // Waits on the backend first: the send is checked where it lands, not only in the local
        // list.
        await("the answer reaches the student's question", () -> routes.messages(groupId).stream()
                .anyMatch(m -> m.has("message") && m.get("message").getAsString().contains("单位圆")));
        await("the answer shows in the chat", () -> rows(list).contains("单位圆"));
        assertEquals("", keyboard.getEtChat().getText().toString());
        // The answer is laid out after the question, found by index in the same rows text.
        assertTrue(rows(list).indexOf("为什么等于1") < rows(list).indexOf("单位圆"));
    }

    /**
     * The teacher's question list holds the group under the teacher's status codes (the stand-in
     * keeps the asker's): a taken question is 沟通中 there.
     */
    private static TeacherChatActivity openChat(HomeChatRoutes routes, String groupId) {
        AoGroup group = GsonCreator.getGson().fromJson(routes.question(groupId), AoGroup.class);
        // Overwrites the status parsed from the backend before the intent is built; the activity
        // only ever sees this value.
        group.setStatus(TeacherStatus.沟通中.getStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherChatActivity.class);
        intent.putExtra("groupInfo", group);
        return open(TeacherChatActivity.class, intent);
    }
}
