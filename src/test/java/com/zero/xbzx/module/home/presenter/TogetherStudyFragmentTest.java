package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.drawn;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.photographed;
import static com.zero.xbzx.JobHarness.pull;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.module.activitycenter.presenter.FreeQuestionActivity;
import com.zero.xbzx.module.grouptaskcenter.presenter.TaskWorkClearActivity;
import com.zero.xbzx.module.grouptaskcenter.view.TaskWorkListView;
import com.zero.xbzx.module.home.adapter.TogetherStudyAdapter;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.IntSupplier;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * The "together" tab's discover page shows the recommended groups; "加入" joins a group
 * and opens its chat, a group's card opens its info, and the page's 作业清零 card the day's task.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that every row of the lists is laid out.
public class TogetherStudyFragmentTest {

    private static StubBackend backend;

    /** The app reads the backend's address once, as it loads: the stand-in starts first. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Test
    public void theDiscoverPageListsGroupsAndJoins() throws Exception {
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String reading = groups.addGroup("teacher36", "初中英语共读", 100, null, "一起读英语");
        String homework = groups.addGroup("teacher36", "作业互助小组", 200, null, "一起写作业");
        groups.addSignTask(homework, "今天的作业清零啦");
        JobHarness.signIn(backend, "13800000360");

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.togetherTv);
        View page = main.getWindow().getDecorView();
        until(page, "初中英语共读", "一起读英语", "作业互助小组", "一起写作业");

        // A group's card holds only its own views: it is shorter than the list.
        View card = row(page, R.id.groupNameTv, "作业互助小组");
        assertTrue(card.getHeight() + " px", card.getHeight() < ((View) card.getParent()).getHeight());
        tap(card.findViewById(R.id.joinGroupTv));
        Intent chat = nextScreen();
        assertEquals(StudentGroupChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("is_join_group", false));
        assertTrue(groups.chatLog(homework).toString().contains("大家好"));

        tap(row(page, R.id.groupNameTv, "初中英语共读"));
        Intent info = nextScreen();
        assertEquals(StudentGroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(reading, info.getStringExtra("studyId"));

        // From the page: the joined group's 作业清零 card opens the day's task with its group,
        // and the member hands in a photo of the homework.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(row(page, R.id.timingGroupTypeTv, "作业清零"));
        TaskWorkClearActivity task = follow(nextScreen());
        await("the task state", () -> JobHarness.<TaskWorkListView>viewDelegate(task).taskFinished != null);
        tap(task, R.id.tv_upload_works);
        FreeQuestionActivity ask = follow(photographed(nextScreen()));
        ((TextView) ask.findViewById(R.id.txt_problems_describe)).setText("英语抄写两页");
        tap(ask, R.id.do_commit);
        await("the upload", ask::isFinishing);
        assertEquals("上传成功!", toast());

        // 12 more groups: a pull down loads a page of 10, a pull up at its end the other 4. The rows come in with
        // the list in place: the wrapper around it has not scrolled, the list fills the refresh layout, and at
        // the end the last row shows down to its bottom edge.
        for (int i = 0; i < 12; i++) {
            groups.addGroup("teacher36", "自习小组" + i, 100, null, "一起自习");
        }
        RecyclerView list = (RecyclerView) row(page, R.id.groupNameTv, "初中英语共读").getParent();
        View wrapper = list;
        while (!(wrapper instanceof IEmptyRecyclerView)) {
            wrapper = (View) wrapper.getParent();
        }
        View refresh = (View) wrapper.getParent();
        IntSupplier loaded = () -> (int) ((TogetherStudyAdapter) list.getAdapter()).getDataList().stream()
                .filter(StudyGroup.class::isInstance).count();
        pull(refresh, true);
        await("a page of groups", () -> loaded.getAsInt() == 10);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        pull(refresh, false);
        await("the other groups", () -> loaded.getAsInt() == 14);
        pass(1000);
        assertEquals(0, wrapper.getScrollY());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        drawn(list);
        Rect area = new Rect();
        Rect shown = new Rect();
        refresh.getGlobalVisibleRect(area);
        list.getGlobalVisibleRect(shown);
        assertEquals(area, shown);
        View last = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(last.getGlobalVisibleRect(shown) && shown.bottom == at[1] + last.getHeight());
    }

    private static void until(View root, String... texts) {
        for (int i = 0; i < 100 && !showsAll(root, texts); i++) {
            pass(100);
            frame(root);
        }
        assertTrue("the page shows " + String.join(", ", texts) + ": " + text(root), showsAll(root, texts));
    }

    private static boolean showsAll(View root, String... texts) {
        String all = text(root);
        for (String t : texts) {
            if (!all.contains(t)) {
                return false;
            }
        }
        return true;
    }
}
