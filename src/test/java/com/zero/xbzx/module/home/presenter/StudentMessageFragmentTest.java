package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.pull;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.module.account2.UserPrefs;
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
 * The "消息" page of the together tab lists the groups the student joined, each with its
 * latest message, and opens a group's chat (not that of a group type this version does not know).
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the lists is laid out.
public class StudentMessageFragmentTest {

    private static StubBackend backend;

    /** The app reads the backend's address once, as it loads: the stand-in starts first. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Test
    public void theMessagePageListsMyGroupsWithTheirLatestMessage() {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String english = groups.addGroup("teacher41", "英语角", 100, null, "说英语");
        groups.addGroup("teacher41", "作文互改", 200, null, "互相批改作文");
        groups.addGroup("teacher41", "数学竞赛", 200, null, "刷竞赛题");
        JobHarness.signIn(backend, "13800000410");

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.togetherTv);
        View together = together(main).requireView();
        tap(withText(together, "发现"));
        until(together, () -> text(together).contains("作文互改") && text(together).contains("英语角"));
        for (String name : new String[]{"英语角", "作文互改"}) {
            tap(row(together, R.id.groupNameTv, name).findViewById(R.id.joinGroupTv));
            nextScreen();
        }
        // The teacher opens a topic in one of the groups: it becomes that group's latest message.
        groups.addTopic(english, "最喜欢的英文歌", "分享一首");

        tap(withText(together, "消息"));
        View list = together.findViewById(R.id.recycler_view_group);
        until(list, () -> text(list).contains("话题讨论：最喜欢的英文歌") && text(list).contains("作文互改"));
        assertFalse(text(list), text(list).contains("数学竞赛"));

        tap(row(list, R.id.tv_student_group_name, "英语角"));
        Intent chat = nextScreen();
        assertEquals(StudentGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(english, ((StudyGroup) chat.getSerializableExtra(StudentGroupChatActivity.myWorkGroupsKey)).getStudyId());
        assertFalse(chat.getBooleanExtra("is_have_un_read", true));
    }

    @Test
    public void aGroupOfATypeThisVersionDoesNotKnowIsListedButNotOpened() {
        View list = messagesWith("书法社", 500, "每天练字").findViewById(R.id.recycler_view_group);

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the tap
        }
        tap(row(list, R.id.tv_student_group_name, "书法社"));
        assertEquals("当前版本不支持此类型小组，请升级成最新版本", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theRefreshEndsWhenTheGroupsComeAndAPullRefreshesAgain() {
        View together = messagesWith("围棋社", 200, "每天一局");
        View list = together.findViewById(R.id.recycler_view_group);
        // The header closes once the groups are shown: the rows are back at the top, no "正在刷新...".
        View refresh = together.findViewById(R.id.refresh_layout_group);
        until(refresh, () -> list.getTranslationY() == 0 && !text(refresh).contains("正在刷新"));

        // The later pages are asked for once after the first: a pull asks for the first page again.
        until(refresh, UserPrefs::isStudyDataLoaded);
        long asked = backend.requests().stream().filter("GET xueba/studyGroup/studentGroups"::equals).count();
        pull(refresh, true);
        until(refresh, () -> backend.requests().stream().filter("GET xueba/studyGroup/studentGroups"::equals).count() > asked);
        until(refresh, () -> list.getTranslationY() == 0 && !text(refresh).contains("正在刷新"));
    }

    /** The 消息 page of the together tab, once it lists a group of that type the student has joined. */
    private static View messagesWith(String name, int type, String notice) {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String group = groups.addGroup("teacher41", name, type, null, notice);
        JobHarness.signIn(backend, "13800000410");
        groups.addMember(group, "13800000410");

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.togetherTv);
        View together = together(main).requireView();
        tap(withText(together, "消息"));
        View list = together.findViewById(R.id.recycler_view_group);
        until(list, () -> text(list).contains(name));
        return together;
    }

    private static TogetherFragment together(NewStudentMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TogetherFragment) {
                return (TogetherFragment) f;
            }
        }
        throw new AssertionError("the together tab shows");
    }

    private static void until(View root, BooleanSupplier shown) {
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            pass(100);
            frame(root);
        }
        assertTrue("shown: " + text(root) + " requests " + backend.requests(), shown.getAsBoolean());
    }

    private static View withText(View root, String wanted) {
        View found = find(root, View.NO_ID, wanted);
        assertTrue("shows " + wanted, found != null);
        return found;
    }
}
