/*
 * Drives the group search screen against a backend started once for the class, holding three
 * groups from one teacher: two whose names share the keyword searched for first, and one whose
 * name does not. Each test signs in its own account, types into the keyword box, taps search and
 * then polls the screen until its text matches. A name search fills a paged result list, while an
 * invite code opens the group's info screen directly. Groups a test adds stay on the shared
 * backend, so the third test's extra groups use a keyword no other test searches.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.pull;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static com.zero.xbzx.JobHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/** Search a group by name or by its invite code, and join it from the results. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the lists is laid out.
public class SearchGroupActivityTest {

    private static StubBackend backend;
    private static StudyGroupRoutes groups;
    /**
     * Study ids returned by addGroup: reading and words both match the first test's keyword, maths
     * matches neither it nor the paging test's keyword.
     */
    private static String reading;
    private static String words;
    private static String maths;

    /**
     * Runs once before any test, so every test sees these three groups, plus whatever earlier
     * tests added.
     */
    @BeforeClass
    public static void setUp() throws Exception {
        backend = JobHarness.startBackend();
        groups = StudyGroupRoutes.of(backend);
        reading = groups.addGroup("teacher37", "英语晨读小组", 100, null, "每天读英语");
        words = groups.addGroup("teacher37", "英语单词打卡", 100, null, "背单词");
        maths = groups.addGroup("teacher37", "数学错题本", 200, null, "整理错题");
    }

    @Test
    public void aNameListsTheMatchingGroupsAndJoinOpensTheChat() {
        JobHarness.signIn(backend, "13800000371");
        SearchGroupActivity screen = open(SearchGroupActivity.class);
        // The hot search terms are the names of the groups.
        until(screen.findViewById(R.id.layout_tag), "the hot search tags", () -> text(screen.findViewById(R.id.layout_tag)).contains("数学错题本"));

        // Typing alone does not search; the results come only after the search button is tapped.
        type(screen, R.id.edit_keyword, "英语");
        tap(screen, R.id.tv_search);
        View list = screen.findViewById(R.id.recycler_view);
        // Both matching groups must show before the next check, since the other group's absence
        // only counts once the list has loaded.
        until(list, "the groups named 英语", () -> text(list).contains("英语晨读小组") && text(list).contains("英语单词打卡"));
        assertFalse(text(list), text(list).contains("数学错题本"));

        // With two matching rows, the first join button found is tapped, which is why the greeting
        // check below accepts either group's chat log.
        tap(withText(list, "+ 加入"));
        Intent chat = nextScreen();
        assertEquals(StudentGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("is_join_group", false));
        // Joining greets the group in its chat.
        assertTrue(groups.chatLog(reading).toString().contains("大家好")
                || groups.chatLog(words).toString().contains("大家好"));
    }

    @Test
    public void aCodeOpensItsGroupAndAWrongOrEmptyOneIsRefused() {
        JobHarness.signIn(backend, "13800000372");
        SearchGroupActivity screen = open(SearchGroupActivity.class);

        // An empty keyword is refused with a toast, and no screen opens.
        tap(screen, R.id.tv_search);
        assertEquals("输入邀请码或小组名称", toast());

        type(screen, R.id.edit_keyword, "99999999");
        tap(screen, R.id.tv_search);
        // The not-found toast only comes once the backend has answered, so it is polled for rather
        // than read once.
        until(screen.findViewById(R.id.tv_search), "the not-found message", () -> "未找到该小组，请检查小组号".equals(toast()));

        // A real invite code skips the result list and sends the group's study id to its info
        // screen.
        type(screen, R.id.edit_keyword, groups.inviteCodeOf(maths));
        tap(screen, R.id.tv_search);
        Intent info = nextScreen();
        assertEquals(StudentGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(maths, info.getStringExtra("studyId"));
    }

    @Test
    public void aNewNameIsSearchedFromItsFirstPageAfterMoreWereLoaded() {
        // One more group than a page holds.
        for (int i = 1; i <= 11; i++) {
            groups.addGroup("teacher37", "物理竞赛" + i + "组", 100, null, "刷物理题");
        }
        JobHarness.signIn(backend, "13800000373");
        SearchGroupActivity screen = open(SearchGroupActivity.class);
        RecyclerView list = ((IEmptyRecyclerView) screen.findViewById(R.id.recycler_view)).getRecycler();
        type(screen, R.id.edit_keyword, "物理");
        tap(screen, R.id.tv_search);
        // Eleven matching groups against a page of ten: the first search must stop at exactly ten
        // rows.
        until(list, "a page of groups named 物理", () -> list.getAdapter().getItemCount() == 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Passing false asks for the next page, as the count then moving from 10 to 11 shows.
        pull(screen.findViewById(R.id.refresh_layout), false);
        until(list, "the next page", () -> list.getAdapter().getItemCount() == 11);

        type(screen, R.id.edit_keyword, "数学");
        tap(screen, R.id.tv_search);
        // A count of exactly one shows the new keyword started again from the first page and
        // replaced the eleven rows instead of adding to them.
        until(list, "the group named 数学 alone", () -> list.getAdapter().getItemCount() == 1 && text(list).contains("数学错题本"));
    }

    /** Waits, letting frames and the app's requests run, until the screen shows what is wanted. */
    private static void until(View screen, String what, BooleanSupplier shown) {
        // Up to 100 rounds of 100 ms, about ten seconds; the condition is checked before each
        // round, so one already met costs no waiting.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            pass(100);
            frame(screen);
        }
        // Checked once more after the loop so that a timeout fails with a message naming what was
        // awaited.
        assertTrue("the screen shows " + what, shown.getAsBoolean());
    }

    private static TextView withText(View root, String wanted) {
        // Matches by text alone, with View.NO_ID in place of an id; the cast assumes the matching
        // view is a TextView.
        TextView found = (TextView) find(root, View.NO_ID, wanted);
        if (found == null) {
            throw new AssertionError("no \"" + wanted + "\" in " + text(root));
        }
        return found;
    }
}
