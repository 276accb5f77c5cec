/*
 * Drives the group info screen through one group's membership: the owner alone, a first joiner, a
 * second visitor who joins, two members added straight on the backend, then one member who quits.
 * Each screen is opened with the intent the search and list screens send, and checked by polling
 * all of its text until every expected string appears. The first test's steps must run in this
 * order, because the member counts it expects go 1, 2, 5 and then 4. A second test taps the chat
 * entry twice and expects exactly one chat screen to open.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.grouptaskcenter.presenter.GroupMemberListctivity;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The group info screen shows the group and its members (past four, a cell opens them all); a
 * visitor joins, a member quits.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentGroupInfoActivityTest {

    private static StubBackend backend;

    /** The app reads the backend's address once, as it loads: the stand-in starts first. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Test
    public void aVisitorJoinsAndAMemberQuits() {
        backend.addAccount("13900000381", "secret1");
        backend.addAccount("13900000382", "secret1");
        // The owner's backend username, not the phone, is what addGroup takes as the group's
        // owner.
        String owner = backend.userInfo("13900000381").get("username").getAsString();
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(owner, "自律早起营", 100, null, "每天六点起床");
        JobHarness.signIn(backend, "13900000382");
        StudentGroupInfoActivity first = open(StudentGroupInfoActivity.class, infoOf(studyId));
        // Before anyone joins, the count reads one: the owner.
        until(first, "自律早起营", "小组成员(1）");
        tap(first, R.id.join_group);
        // Takes the first joiner's chat intent off the queue, so the nextScreen below returns the
        // visitor's chat.
        nextScreen();
        JobHarness.signIn(backend, "13800000380");

        StudentGroupInfoActivity visitor = open(StudentGroupInfoActivity.class, infoOf(studyId));
        // A visitor sees the description, the invite code and a count of two, and the button
        // offers to join.
        until(visitor, "自律早起营", "每天六点起床", "邀请码：" + groups.inviteCodeOf(studyId), "小组成员(2）", "潜入小组");
        tap(visitor, R.id.join_group);
        Intent chat = nextScreen();
        assertEquals(StudentGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("is_join_group", false));
        // Joining also finishes the info screen it was tapped on.
        assertTrue(visitor.isFinishing());

        // Two more join: the member grid shows four avatars and a cell for seeing all of them.
        for (String phone : new String[]{"13900000383", "13900000384"}) {
            backend.addAccount(phone, "secret1");
            // Added on the backend only, without opening any screen, which brings the count to
            // five.
            groups.addMember(studyId, phone);
        }
        StudentGroupInfoActivity member = open(StudentGroupInfoActivity.class, infoOf(studyId));
        // A member sees the quit label and a ranking line instead of the join label.
        until(member, "小组成员(5）", "退出小组", "你当前排名：第");
        RecyclerView members = member.findViewById(R.id.group_member_recycler);
        await("the member grid", () -> {
            frame(members);
            // Five cells: four avatars, then the cell that opens the full member list.
            return members.getChildCount() == 5;
        });
        // The fifth cell, index 4, opens the member list for this group's study id.
        tap(members.getChildAt(4));
        Intent all = nextScreen();
        assertEquals(GroupMemberListctivity.class.getName(), all.getComponent().getClassName());
        assertEquals(studyId, all.getStringExtra(GroupMemberListctivity.STUDY_ID_KEY));
        tap(member, R.id.check_exist_todo);
        // Polls for up to about ten seconds, since the quit dialog appears only after the tap is
        // handled.
        for (int i = 0; i < 100 && dialog() == null; i++) {
            pass(100);
        }
        Dialog quit = dialog();
        assertTrue("the quit dialog asks " + text(quit.getWindow().getDecorView()),
                text(quit.getWindow().getDecorView()).contains("确定要退出此小组吗？"));
        // The confirm button is found by its text inside the dialog's own window, not the
        // screen's.
        tap(find(quit.getWindow().getDecorView(), View.NO_ID, "确定"));
        for (int i = 0; i < 100 && !member.isFinishing(); i++) {
            pass(100);
        }
        assertTrue("the screen closes once the quit is accepted", member.isFinishing());

        StudentGroupInfoActivity again = open(StudentGroupInfoActivity.class, infoOf(studyId));
        // After the quit the count is back to four, and the screen offers to join again.
        until(again, "小组成员(4）", "潜入小组");
    }

    @Test
    public void aDoubleTapOnTheChatEntryOpensOneChat() {
        backend.addAccount("13900000386", "secret1");
        String owner = backend.userInfo("13900000386").get("username").getAsString();
        String studyId = StudyGroupRoutes.of(backend).addGroup(owner, "晨读打卡营", 100, null, "每天读书");
        backend.addAccount("13900000387", "secret1");
        StudyGroupRoutes.of(backend).addMember(studyId, "13900000387");
        JobHarness.signIn(backend, "13900000387");
        StudentGroupInfoActivity member = open(StudentGroupInfoActivity.class, infoOf(studyId));
        until(member, "晨读打卡营", "退出小组");
        View entry = member.findViewById(R.id.get_group_info17);
        tap(entry);
        // A second tap 0.6 s later: past the taps' own 0.5 s debounce, inside the entry's 1 s guard.
        pass(600);
        // performClick calls the view's listener directly, so only the entry's own 1 s guard can
        // stop this second tap.
        entry.performClick();
        assertEquals(StudentGroupChatActivity.class.getName(), nextScreen().getComponent().getClassName());
        // The second tap only shows a toast, and nothing is left in the queue of started screens.
        assertEquals("操作太频繁啦，点一下就可以了~", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The intent the search screen and the group lists send. */
    private static Intent infoOf(String studyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupInfoActivity.class);
        // The same extras the search screen and group lists put on the intent, so the screen takes
        // the same path as when it is reached from them.
        intent.putExtra("studyId", studyId);
        intent.putExtra("joinOrQuit", true);
        intent.putExtra("is_student_guide", false);
        return intent;
    }

    private static void until(StudentGroupInfoActivity screen, String... texts) {
        BooleanSupplier shown = () -> {
            String all = text(screen);
            for (String t : texts) {
                if (!all.contains(t)) {
                    return false;
                }
            }
            return true;
        };
        // Up to about ten seconds in 100 ms steps; the full text is rebuilt on every check.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            pass(100);
        }
        // The failure message lists both the wanted strings and the text shown.
        assertTrue("the screen shows " + String.join(", ", texts) + ": " + text(screen), shown.getAsBoolean());
    }
}
