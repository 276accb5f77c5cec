package com.zero.xbzx.module.chat.page.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.HomeChatRoutes;
import stubserver.MoneyRoutes;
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
        backend.addAccount(STUDENT, "secret1");
        String groupId = askAndPay("sin²x+cos²x 为什么等于1？");
        signIn(backend, TEACHER);
        routes.teacherAccept(groupId, backend.accountByPhone(TEACHER).username());

        TeacherChatActivity chat = openChat(routes, groupId);
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.emoticon_keyboard_view);
        // Subject 212 (初中) and education 2122 (初二) of the question make the title.
        assertEquals("初中初二", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        await("the student's question shows", () -> rows(list).contains("为什么等于1"));

        // An empty message is not sent.
        int before = routes.messages(groupId).size();
        keyboard.getEtChat().setText("   ");
        keyboard.getBtnSend().performClick();
        assertEquals(before, routes.messages(groupId).size());

        keyboard.getEtChat().setText("用单位圆上点的坐标来看：x²+y²=1。");
        tap(keyboard.getBtnSend());
        await("the answer reaches the student's question", () -> routes.messages(groupId).stream()
                .anyMatch(m -> m.has("message") && m.get("message").getAsString().contains("单位圆")));
        await("the answer shows in the chat", () -> rows(list).contains("单位圆"));
        assertEquals("", keyboard.getEtChat().getText().toString());
        assertTrue(rows(list).indexOf("为什么等于1") < rows(list).indexOf("单位圆"));
    }

    private static String rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.append(text(holder.itemView));
        }
        return out.toString();
    }

    /**
     * The teacher's question list holds the group under the teacher's status codes (the stand-in
     * keeps the asker's): a taken question is 沟通中 there.
     */
    private static TeacherChatActivity openChat(HomeChatRoutes routes, String groupId) {
        AoGroup group = GsonCreator.getGson().fromJson(routes.question(groupId), AoGroup.class);
        group.setStatus(TeacherStatus.沟通中.getStatus());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherChatActivity.class);
        intent.putExtra("groupInfo", group);
        return open(TeacherChatActivity.class, intent);
    }

    /** The student asks and pays from the balance, password-free, as the ask and pay screens send it. */
    private static String askAndPay(String text) throws IOException {
        backend.accountByPhone(STUDENT).data.put("closePay", true);
        MoneyRoutes.of(backend).creditBalance(STUDENT, 5000, "test");
        JsonObject ask = new JsonObject();
        ask.addProperty("subjectvalue", "212002");
        ask.addProperty("subjectname", "数学");
        ask.addProperty("mode", 1);
        ask.addProperty("education", "2122");
        JsonArray messages = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("message", text);
        m.addProperty("type", 0);
        messages.add(m);
        ask.add("messages", messages);
        String groupId = call("xueba/group/askRequest", ask.toString())
                .getAsJsonObject("result").get("groupId").getAsString();
        call("xueba/group/accountPay?groupId=" + groupId + "&methodId=m1", "{}");
        return groupId;
    }

    private static JsonObject call(String path, String json) throws IOException {
        Request request = new Request.Builder()
                .url(backend.baseUrl() + "/" + path)
                .header("Authorization", "bearer " + backend.issueToken(STUDENT))
                .post(RequestBody.create(json, MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}
