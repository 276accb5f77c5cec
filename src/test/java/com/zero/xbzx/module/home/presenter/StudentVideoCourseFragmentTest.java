/*
 * Drives the student main screen under Robolectric against a local backend to check the course
 * tab. It signs a phone in, sets the student's education value and seeds three courses through the
 * backend's course routes, then opens the main activity and taps the recommend button. The
 * fragment tree is searched recursively to reach the tab host and its pages. The tab titles are
 * joined and polled until they match, the first page's list is checked for which courses it holds,
 * and its first row is tapped so the intent that follows can be inspected.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.rows;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Course;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.course.presenter.CourseDetailActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * The course tab offers "推荐" plus a tab per subject that has courses for the student's
 * school stage; the recommended page lists that stage's courses only, and a course opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentVideoCourseFragmentTest {

    private static final String PHONE = "13800000032";
    /**
     * Shared by the class's one test: started before it and stopped after it.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /**
     * Walks the list depth-first, adds each fragment of the given type to out, and descends only
     * into fragments that are added. Matches come out in tree order, so get(0) on the result is
     * the first one met. The same out list is returned so a call can be used inline.
     */
    private static <F extends Fragment> List<F> all(List<Fragment> fragments, Class<F> type, List<F> out) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) out.add(type.cast(f));
            if (f.isAdded()) all(f.getChildFragmentManager().getFragments(), type, out);
        }
        return out;
    }

    @Test
    public void recommendedCoursesOfMyStage() {
        signIn(backend, PHONE);
        UserPrefs.setEducation("212001");
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // Three courses: the test expects the first two on the recommended page and not the third.
        routes.addCourse("分数入门", "初中数学", "212001", "002", 0, null, true);
        routes.addCourse("音标速成", "初中英语", "212002", "003", 0, null, true);
        routes.addCourse("力学综合", "高中物理", "213001", "007", 0, null, true);

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.recommendTv);
        // Fails with IndexOutOfBoundsException if the tap did not put a CourseFragment in the
        // tree.
        CourseFragment tabs = all(main.getSupportFragmentManager().getFragments(), CourseFragment.class,
                new ArrayList<>()).get(0);
        // One tab for "推荐" and one per junior-school subject; physics is a senior course.
        await("the subject tabs", () -> "推荐|数学|英语".equals(tabTitles(tabs)));

        // Searched only under the tab host, so get(0) is the first page in its child manager, the
        // one the test reads as the 推荐 page.
        List<StudentCourseItemFragment> pages = all(tabs.getChildFragmentManager().getFragments(),
                StudentCourseItemFragment.class, new ArrayList<>());
        // The page's list sits inside an IEmptyRecyclerView; getRecycler reaches the RecyclerView
        // that holds the rows.
        RecyclerView list = ((IEmptyRecyclerView) pages.get(0).getView().findViewById(R.id.recycler_view)).getRecycler();
        // Waits for exactly two items, so an extra course keeps the condition false until the wait
        // gives up.
        await("the two junior courses", () -> list.getAdapter().getItemCount() == 2);
        String rows = rows(list);
        assertTrue(rows, rows.contains("分数入门") && rows.contains("音标速成"));
        assertFalse(rows, rows.contains("力学综合"));

        // Lays the list out first so that getChildAt(0) returns a row view to tap.
        frame(list);
        tap(list.getChildAt(0));
        Intent detail = nextScreen();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The opened course travels as a Parcelable extra under "info".
        assertEquals("分数入门", ((Course) detail.getParcelableExtra("info")).getTitle());
    }

    /**
     * Joins the strip's tab titles with '|'; tabs 推荐, 数学, 英语 give "推荐|数学|英语", and a strip with no
     * tabs gives "".
     */
    private static String tabTitles(CourseFragment tabs) {
        com.flyco.tablayout.SlidingTabLayout strip = tabs.getView().findViewById(R.id.tab_layout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strip.getTabCount(); i++) {
            if (i > 0) sb.append('|');
            sb.append(strip.getTitleView(i).getText());
        }
        return sb.toString();
    }
}
