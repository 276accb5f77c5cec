/*
 * Runs the robot chat screen under Robolectric against one stub backend, which is started before
 * the class and stopped after it. Each test signs in a phone number before it opens the screen.
 * The first test types questions and checks two things: the textchat requests in the backend's
 * request log, and the answers drawn in the list. The second test stores 21 robot records for a
 * fresh number, types a draft, then pulls to load the older page.
 */
package com.zero.xbzx.module.chat.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pull;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubBackend;

/** The student asks the robot assistant and sees its answers. */
@RunWith(RobolectricTestRunner.class)
public class RobotChatActivityTest {

    private static final String PHONE = "13800000076";
    private static StubBackend backend;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app reads the backend address when its Application starts, before any @Before.
        backend = startBackend();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    @Before
    public void setUp() {
        signIn(backend, PHONE);
    }

    @Test
    public void typedQuestionsGetTheRobotsAnswers() {
        // The answer awaited below reads 12.50, so these 1250 are counted in hundredths of a bean.
        JobHarness.recharge(backend, PHONE, 1250, "test");
        RobotChatActivity robot = open(RobotChatActivity.class);
        ListView list = robot.findViewById(R.id.lv_chat_message);
        // Requests are matched by substring of their logged path.
        await("the history loads", () -> backend.requests().stream().anyMatch(r -> r.contains("robot/items")));

        // A blank question is not sent.
        type(robot, R.id.et_content_message, "   ");
        tap(robot, R.id.btn_chat_send);
        // A count of zero shows that the blank text was dropped before any request was sent.
        assertEquals(0, textchats());

        type(robot, R.id.et_content_message, "我的学豆余额是多少？");
        tap(robot, R.id.btn_chat_send);
        await("the robot answers the balance", () -> rows(list).contains("你的学豆余额是12.50学豆。"));
        // The student's own question is drawn as a row as well.
        assertTrue(rows(list).contains("我的学豆余额是多少？"));

        type(robot, R.id.et_content_message, "怎么退款");
        tap(robot, R.id.btn_chat_send);
        // Rows are joined into one string, so a phrase from the answer is enough to match.
        await("the robot answers the refund question", () -> rows(list).contains("申请退款"));
        // Only the two non-blank questions were sent.
        assertEquals(2, textchats());
    }

    @Test
    public void olderHistoryKeepsTheDraft() {
        // 21 records: page 1 shows the newest 20, the pull loads the oldest above them.
        signIn(backend, "13800000077");
        // The list is the account's stored robot chat, created empty on first use.
        List<JsonObject> chat = backend.accountByPhone("13800000077").state("robotChat", ArrayList::new);
        for (int i = 0; i < 21; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("msgContent", "记录" + i + "。");
            // Record 20 has the largest time, so it shows on the first page, while record 0 comes
            // only after the pull.
            r.addProperty("createTime", i);
            r.addProperty("fromUser", "学霸助手");
            chat.add(r);
        }
        RobotChatActivity robot = open(RobotChatActivity.class);
        ListView list = robot.findViewById(R.id.lv_chat_message);
        await("the history loads", () -> rows(list).contains("记录20。"));
        type(robot, R.id.et_content_message, "还没写完");
        pull(robot.findViewById(R.id.chat_refresh_layout), true);
        await("the older page loads", () -> rows(list).contains("记录0。"));
        assertEquals("还没写完", ((EditText) robot.findViewById(R.id.et_content_message)).getText().toString());
    }

    /** What the chat's rows show, each row as the list draws it. */
    private static String rows(ListView list) {
        // Each row is built fresh from the adapter, so rows scrolled off the screen are read too.
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            out.append(text(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    private long textchats() {
        // The count covers every request the class's backend has logged.
        return backend.requests().stream().filter(r -> r.contains("robot/textchat")).count();
    }
}
