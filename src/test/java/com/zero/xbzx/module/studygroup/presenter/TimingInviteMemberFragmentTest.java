/*
 * Checks the invite list opened from a timing room under Robolectric, with one backend for the
 * class. The test builds a group of the signed-in owner and two added members and starts a timing
 * room. It then opens the invite screen with the room and group ids, invites the first listed
 * member, and checks that row's mark, the other row, and the last chat-log entry. Finally it
 * reopens the screen to confirm the mark survives. count tallies how often a word appears in a
 * row's text to tell the invite and invited labels apart.
 */
package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.first;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zero.xbzx.R;
import com.zero.xbzx.module.studygroup.StudentCommonDialogActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * While timing, the student invites group members into the timing room. Every other
 * member is listed to invite; inviting one marks the row invited and posts the invitation to the
 * group chat, and the list opened again keeps the mark.
 */
@RunWith(RobolectricTestRunner.class)
public class TimingInviteMemberFragmentTest {

    /**
     * The owner's phone: it signs in, owns the group and starts the timing.
     */
    private static final String PHONE = "13800000044";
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
    public void invitingAMemberMarksTheRowAndPostsTheInvitation() {
        signIn(backend, PHONE);
        // The two members who should be listed for inviting.
        backend.addAccount("13800000144", "secret1");
        backend.addAccount("13800000244", "secret1");
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "自律小组", 100, "212", "计时");
        groups.addMember(studyId, "13800000144");
        groups.addMember(studyId, "13800000244");
        // startTiming returns the room id the invite screen needs.
        String roomId = groups.startTiming(PHONE, studyId, "背单词", 25);

        // The intent carries type 5 with the room and group ids.
        StudentCommonDialogActivity invite = open(StudentCommonDialogActivity.class, intent(roomId, studyId));
        RecyclerView rows = first(invite.getWindow().getDecorView(), RecyclerView.class);
        // Two rows, the two added members, so the signed-in owner isn't listed.
        await("both other members", () -> rows.getChildCount() == 2);
        // Exactly two occurrences, one per row; an 已邀请 row would still count once, since that
        // label contains 邀请.
        assertEquals(2, count(text(rows), "邀请"));

        tap(rows.getChildAt(0).findViewById(R.id.inviteLayout));
        await("the row marked", () -> text(rows.getChildAt(0)).contains("已邀请"));
        // The second row still offers the invite and isn't marked.
        assertTrue(text(rows.getChildAt(1)), text(rows.getChildAt(1)).contains("邀请")
                && !text(rows.getChildAt(1)).contains("已邀请"));
        List<JsonObject> chat = groups.chatLog(studyId);
        // The newest entry in the group's chat log is the invitation naming the timing subject.
        assertTrue(chat.toString(), chat.get(chat.size() - 1).toString().contains("一起计时学习：背单词"));

        StudentCommonDialogActivity again = open(StudentCommonDialogActivity.class, intent(roomId, studyId));
        RecyclerView reopened = first(again.getWindow().getDecorView(), RecyclerView.class);
        // On reopening, still two rows with exactly one marked invited.
        await("the mark kept", () -> reopened.getChildCount() == 2 && count(text(reopened), "已邀请") == 1);
    }

    private static Intent intent(String roomId, String studyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentCommonDialogActivity.class);
        intent.putExtra("type", 5);
        intent.putExtra("room_id", roomId);
        intent.putExtra("id", studyId);
        return intent;
    }

    /**
     * Counts occurrences by restarting each search one character past the last hit; for example,
     * 邀请 followed by 已邀请 counts 2.
     */
    private static int count(String text, String word) {
        int n = 0;
        for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
            n++;
        }
        return n;
    }
}
