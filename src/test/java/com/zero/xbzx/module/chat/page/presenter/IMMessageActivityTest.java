/*
 * Tests the student's chat page against a shared backend. The first test builds a real question
 * the teacher has accepted, then opens the chat with the group as the backend holds it. It checks
 * the status line, then sends texts through the emoticon keyboard and waits for each to reach the
 * backend. A teacher reply then shows in the list. The second test needs no backend: it binds a
 * failed picture message to its view holder and clicks the resend icon.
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
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.api.chat.model.entities.PicInfo;
import com.zero.xbzx.api.chat.model.message.AoMessage;
import com.zero.xbzx.api.chat.model.enums.StudentStatus;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.chat.ChatRepository;
import com.zero.xbzx.module.chat.page.adapter.holder.ImageSendHolder;
import com.zero.xbzx.module.chat.page.adapter.listener.ChatMessageListenerAdapter;
import com.zero.xbzx.ui.chatview.XhsEmoticonsKeyBoard;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/** The chat page: texts go to the teacher over the socket, the teacher's replies show. */
@RunWith(RobolectricTestRunner.class)
public class IMMessageActivityTest {

    private static final String PHONE = "13800000891";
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
    public void textsGoBothWaysAndAnEmptyOneIsNotSent() throws IOException {
        signIn(backend, PHONE);
        HomeChatRoutes routes = HomeChatRoutes.of(backend);
        routes.addTeacher("teacher_wang", "王老师", "", "002", "");
        // Asks and pays as this account; the returned id names the question's group in every later
        // backend call.
        String groupId = askAndPay(backend, PHONE, "这道函数题的定义域是什么？");
        routes.teacherAccept(groupId, "teacher_wang");
        // The group is parsed with the app's own Gson from the backend's JSON, so the intent
        // carries the teacher and status the backend now holds.
        AoGroup group = GsonCreator.getGson().fromJson(routes.question(groupId), AoGroup.class);
        ChatRepository.getInstance().getGroupRepository().saveGroup(group, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IMMessageActivity.class);
        intent.putExtra("groupInfo", group);
        IMMessageActivity chat = open(IMMessageActivity.class, intent);
        RecyclerView list = chat.findViewById(R.id.message_list_view);
        XhsEmoticonsKeyBoard keyboard = chat.findViewById(R.id.emoticon_keyboard_view);

        // The status line names the question's state as the backend holds it (the teacher took it).
        int status = routes.question(groupId).get("status").getAsInt();
        assertEquals(StudentStatus.选定老师.getStatus(), status);
        assertEquals("选定老师", ((TextView) chat.findViewById(R.id.tv_group_status)).getText().toString());

        // Message count before any sending, so the final check counts only what this test sent.
        int before = routes.messages(groupId).size();
        keyboard.getEtChat().setText("   ");
        // A text of only spaces hides the send key, so there is nothing to tap; the count check
        // below confirms nothing went out.
        assertFalse("blank text shows no send key", keyboard.getBtnSend().isShown());

        String[] texts = {"老师，x 为什么要大于 1？", "分母可以等于零吗？"};
        for (String t : texts) {
            keyboard.getEtChat().setText(t);
            tap(keyboard.getBtnSend());
            // The has("message") guard skips entries without a text field, which would otherwise
            // make get() return null and throw.
            await("the text reaches the backend", () -> routes.messages(groupId).stream()
                    .anyMatch(m -> m.has("message") && t.equals(m.get("message").getAsString())));
            // The input is cleared after each send, so the next setText starts from an empty
            // field.
            assertEquals("", keyboard.getEtChat().getText().toString());
        }
        // Exactly one backend message per text, e.g. before + 2: no duplicate sends and nothing
        // for the blank text.
        assertEquals(before + texts.length, routes.messages(groupId).size());
        routes.teacherSend(groupId, "因为对数的真数必须大于零。");
        await("the teacher's reply shows", () -> rows(list).contains("真数必须大于零"));
        String shown = rows(list);
        for (String t : texts) {
            // Both sent texts are still in the list after the reply arrives.
            assertTrue(shown, shown.contains(t));
        }
    }

    @Test
    public void aFailedPictureIsResentFromItsResendIcon() {
        List<AoMessage> resent = new ArrayList<>();
        ImageSendHolder holder = new ImageSendHolder(LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_chat_send_image, null, false));
        AoMessage failed = new AoMessage();
        failed.setId("pic_1");
        // Send state 2 is the state the test's name calls failed; the resend icon belongs to that
        // state.
        failed.setSendState(2);
        PicInfo picture = new PicInfo();
        picture.setOriginalUrl("http://127.0.0.1/files/pic_1.jpg");
        failed.setPicInfo(picture);
        // Only onMessageLongClick is overridden, so one recorded call shows the resend click is
        // routed through that callback.
        holder.bind(failed, new ChatMessageListenerAdapter() {
            @Override
            public void onMessageLongClick(AoMessage message) {
                resent.add(message);
            }
        }, 0);
        holder.itemView.findViewById(R.id.jmui_fail_resend_ib).performClick();
        // Exactly one call: one click resends once.
        assertEquals(1, resent.size());
    }
}
