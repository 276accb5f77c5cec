/*
 * Runs the student group chat under Robolectric against one backend shared by all four tests. Each
 * test adds its own group under teacher40, so the chat logs it checks stay separate. Most tests
 * reach the chat through joinAndOpenChat, which signs in, joins from the group's info page and
 * follows the screen that join starts. The history test instead fills the local database and opens
 * the chat directly. Every wait goes through until, which polls a condition while advancing time
 * and drawing frames, then fails with the screen text, the request log and the socket traffic.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.post;
import static com.zero.xbzx.JobHarness.pull;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.chat.model.message.ImContentType;
import com.zero.xbzx.api.chat.model.message.StudyGroupChatMessage;
import com.zero.xbzx.common.db.DatabaseManager;
import com.zero.xbzx.module.chat.page.adapter.holder.GroupChatMessageAdapter;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskTopicTalkDetailActivity;
import com.zero.xbzx.module.home.presenter.StudentGroupInfoActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * Joining a group opens its chat with the group's history, whose top card a running task's panel
 * leaves free; a text goes to the group and shows in the chat, a blank one cannot be sent, and one over 300
 * characters is refused; a newcomer is greeted.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentGroupChatActivityTest {

    /**
     * Static so every test, and until's failure message, reads the same backend.
     */
    private static StubBackend backend;

    /** The app reads the backend's address once, as it loads: the stand-in starts first. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Test
    public void aNewMemberReadsTheHistoryAndSendsAText() {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        // A group id per test keys chatLog, so counts taken in one test ignore the others'
        // messages.
        String studyId = groups.addGroup("teacher40", "早起背单词", 100, null, "每天背二十个单词");
        groups.addTopic(studyId, "今天背了多少个单词", "晒晒你的成果");
        StudentGroupChatActivity chat = joinAndOpenChat(studyId, "早起背单词");

        until(chat, () -> text(chat).contains("早起背单词") && text(chat).contains("今天背了多少个单词"));
        // The running topic's panel opens pulled up to its handle, off the topic's card at the top of the chat.
        View screen = chat.getWindow().getDecorView();
        // The card text comes from the topic_card_format resource filled with the topic title, the
        // same way the chat renders it.
        String card = chat.getString(R.string.topic_card_format, "今天背了多少个单词");
        // Waits for both the panel to be visible and the card to be findable, since the card is
        // tapped next.
        until(chat, () -> chat.findViewById(R.id.top_to_bottom_layout).isShown() && find(screen, R.id.timeTv, card) != null);
        tap(row(screen, R.id.timeTv, card));
        // Tapping the card row must start the topic detail screen; nextScreen reads the intent
        // that was started.
        assertEquals(TaskTopicTalkDetailActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Counted after the history has loaded, so the later +1 covers only the text sent here.
        int before = groups.chatLog(studyId).size();

        type(chat, R.id.et_chat, "   ");
        // A text of only spaces keeps the send button hidden.
        assertFalse("a blank text cannot be sent", chat.findViewById(R.id.btn_send).isShown());

        type(chat, R.id.et_chat, "我今天背了三十个");
        tap(chat, R.id.btn_send);
        until(chat, () -> groups.chatLog(studyId).toString().contains("我今天背了三十个"));
        // Exactly one new log entry, so the tap sent the text once.
        assertEquals(before + 1, groups.chatLog(studyId).size());
        until(chat, () -> text(chat.findViewById(R.id.task_chat_message_recycler)).contains("我今天背了三十个"));
        // The input is cleared once the text has gone.
        assertEquals("", text(chat.findViewById(R.id.et_chat)));

        // Pulled down, the panel's rows lie on the header's white, not on the chat under it.
        tap(chat, R.id.toggle_task_shown);
        // Both backgrounds are cast to ColorDrawable and must carry the same color.
        assertEquals(((ColorDrawable) chat.findViewById(R.id.chat_group_header).getBackground()).getColor(),
                ((ColorDrawable) chat.findViewById(R.id.top_to_bottom_layout).getBackground()).getColor());
    }

    @Test
    public void aTextOverThreeHundredCharactersStaysOnTheScreen() {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup("teacher40", "每日一练", 100, null, "每天一道题");
        StudentGroupChatActivity chat = joinAndOpenChat(studyId, "每日一练");
        until(chat, () -> text(chat).contains("每日一练"));
        int before = groups.chatLog(studyId).size();

        // A char[301] is all '\0', and replace turns it into 301 copies of 长, one over the limit.
        String tooLong = new String(new char[301]).replace('\0', '长');
        type(chat, R.id.et_chat, tooLong);
        tap(chat, R.id.btn_send);
        // Lets any send the tap might have started run before the log is counted.
        pass(1000);

        assertEquals(chat.getString(R.string.length_limit_300), toast());
        // The log is unchanged, so the over-long text was never sent.
        assertEquals(before, groups.chatLog(studyId).size());
        assertEquals("the text stays to be shortened", tooLong,
                ((TextView) chat.findViewById(R.id.et_chat)).getText().toString());
    }

    @Test
    public void aNewcomerIsGreeted() throws Exception {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup("teacher40", "午间阅读", 100, null, "每天读十页");
        // A member who joined before: the group holds their introduction.
        backend.addAccount("13800000401", "secret1");
        // The nickname is taken from the backend so the introduction and the welcome can be
        // matched exactly.
        String newcomer = backend.userInfo("13800000401").get("nickname").getAsString();
        post(backend, "13800000401", "xueba/studyGroup/joinById?studyId=" + studyId, "{}");
        StudentGroupChatActivity chat = joinAndOpenChat(studyId, "午间阅读");
        View list = chat.findViewById(R.id.task_chat_message_recycler);
        // Waits for the earlier member's introduction to reach the message list.
        until(chat, () -> text(list).contains("大家好，我是" + newcomer));

        // The say-hi button sits inside the row whose content is the introduction.
        tap(row(list, R.id.jmui_msg_content, "大家好，我是" + newcomer).findViewById(R.id.tv_say_hi));
        assertTrue("the greeting dialog shows", dialog() != null);
        TextView send = (TextView) find(dialog().getWindow().getDecorView(), View.NO_ID, "发送");
        tap(send);
        // Entries of type 102 are the welcomes; the test waits for one and then reads the first.
        until(chat, () -> groups.chatLog(studyId).stream().anyMatch(m -> m.get("type").getAsInt() == 102));
        JsonObject welcome = groups.chatLog(studyId).stream().filter(m -> m.get("type").getAsInt() == 102)
                .findFirst().get();
        assertTrue(welcome.toString(), welcome.get("message").getAsString().startsWith("欢迎" + newcomer));
    }

    @Test
    public void olderLocalHistoryGoesAboveTheNewest() throws Exception {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup("teacher40", "晚间练字", 100, null, "每天写一页");
        // This test skips joinAndOpenChat, so it sets the clock and signs in itself.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        JobHarness.signIn(backend, "13800000400");
        post(backend, "13800000400", "xueba/studyGroup/joinById?studyId=" + studyId, "{}");
        // 25 texts kept on the device without a server sequence id: the chat opens on the newest 20.
        for (int i = 0; i < 25; i++) {
            StudyGroupChatMessage m = new StudyGroupChatMessage();
            // studyId plus the index keeps each local id unique within the group.
            m.setId(studyId + i);
            m.setStudyId(studyId);
            m.setType(ImContentType.Text);
            m.setMessage("第" + i + "条");
            m.setFromUser("teacher40");
            // Times step up by one millisecond from a minute ago, so message 0 is the oldest and
            // 24 the newest; the first page holds 5 to 24.
            m.setCreateTime(System.currentTimeMillis() - 60000 + i);
            DatabaseManager.getInstance().getDaoSession().getStudyGroupChatMessageDao().insert(m);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupChatActivity.class);
        // Opens the chat directly from the group extra, the way the message list does, without the
        // join page.
        intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, JobHarness.group(studyId));
        StudentGroupChatActivity chat = open(StudentGroupChatActivity.class, intent);
        RecyclerView list = chat.findViewById(R.id.task_chat_message_recycler);
        GroupChatMessageAdapter adapter = (GroupChatMessageAdapter) list.getAdapter();
        until(chat, () -> adapter.getItemCount() == 20);
        list.scrollToPosition(0);
        // At the top of the list, a pull loads the five older messages from the database, bringing
        // the count to 25 with 第0条 first.
        pull(list, true);
        until(chat, () -> adapter.getItemCount() == 25);
        assertEquals("第0条", adapter.getData(0).getMessage());
    }

    /** The signed-in student joins the group from its page, which opens the group's chat. */
    private static StudentGroupChatActivity joinAndOpenChat(String studyId, String name) {
        // A device's clock reads today's date; Robolectric's starts in 1970, the day of the
        // chat's "last message" time 0, which would read as "already spoke today".
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Signs in the same account on every call; each test reuses it.
        JobHarness.signIn(backend, "13800000400");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupInfoActivity.class);
        intent.putExtra("studyId", studyId);
        intent.putExtra("joinOrQuit", true);
        StudentGroupInfoActivity info = open(StudentGroupInfoActivity.class, intent);
        until(info, () -> text(info).contains(name));
        // Joining starts the chat screen; follow turns that started intent into the open activity,
        // returned typed as the chat.
        tap(info, R.id.join_group);
        return follow(nextScreen());
    }

    /**
     * Polls up to 100 times, passing 100 ms and drawing a frame on each round, which gives about
     * ten seconds of app time before the final assert fails.
     */
    private static void until(Activity screen, BooleanSupplier shown) {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            pass(100);
            frame(screen.getWindow().getDecorView());
        }
        // Checks once more after the loop, so a condition still false after 100 rounds fails with
        // the screen, request and socket dumps.
        assertTrue("the screen shows what is wanted: " + text(screen) + " requests " + backend.requests() + " socket " + backend.socket().received(),
                shown.getAsBoolean());
    }
}
