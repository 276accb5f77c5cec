/*
 * One Robolectric test seeds three courses on a shared stub backend, marks two as played and makes
 * the student own the third. It then checks that the played list orders its rows by last play and
 * that the owned course appears under its subject tab. Fragments are found by a recursive search
 * through child managers. Each list is measured and laid out by hand before its rows are counted
 * or read. A pull-to-refresh picks up a play made after the screen opened, and tapping the owned
 * course must start its course page with that course attached.
 */
package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.course.model.Course;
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
 * "my courses" lists the played courses, last played first, and under "已购买" a tab per
 * subject of the courses the student owns, with those courses; a tap on one opens its course page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

    /**
     * The account the test signs in with; the other tests in this document each use a different
     * number.
     */
    private static final String PHONE = "13800000035";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        // Started once before the test and shared by it.
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /**
     * Collects depth-first every fragment of the given type, a parent before its own children. It
     * recurses into child managers only for fragments that are added to a host, and it returns the
     * list that was passed in.
     */
    private static <F extends Fragment> List<F> all(List<Fragment> fragments, Class<F> type, List<F> out) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) out.add(type.cast(f));
            if (f.isAdded()) all(f.getChildFragmentManager().getFragments(), type, out);
        }
        return out;
    }

    /**
     * The id names an IEmptyRecyclerView wrapper, and the inner RecyclerView is measured and laid
     * out at an exact 1080×4000. This binds the adapter's rows into child views that can be
     * counted and read. Each call lays the list out again.
     */
    private static RecyclerView laidOut(View root, int id) {
        RecyclerView list = ((IEmptyRecyclerView) root.findViewById(id)).getRecycler();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void playedAndOwnedCourses() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // Only phonics gets the non-zero value 990; it is the course the student owns.
        String fractions = routes.addCourse("分数入门", "", "212001", "002", 0, null, true);
        String phonics = routes.addCourse("音标速成", "", "212001", "003", 990, null, true);
        String mechanics = routes.addCourse("力学综合", "", "212001", "007", 0, null, true);
        // Played in this order, so with last played first the list must show mechanics before
        // fractions.
        routes.markPlayed(PHONE, fractions);
        routes.markPlayed(PHONE, mechanics);
        // Owned but never played, so it must not appear in the played list yet.
        JobHarness.course(backend, PHONE, phonics);

        MyCourseActivity screen = open(MyCourseActivity.class);
        // The first played-record fragment found; the list is read from its view.
        CoursePlayRecordFragment played = all(screen.getSupportFragmentManager().getFragments(),
                CoursePlayRecordFragment.class, new ArrayList<>()).get(0);
        // Laid out again on each poll, so rows that arrive late are bound before they are counted.
        await("two played courses",
                () -> laidOut(played.getView(), R.id.recyclerView).getAdapter().getItemCount() == 2);
        String rows = text(laidOut(played.getView(), R.id.recyclerView));
        // The check for index 0 or more keeps a missing mechanics row (index -1) from passing the
        // ordering test.
        assertTrue(rows, rows.indexOf("力学综合") >= 0 && rows.indexOf("力学综合") < rows.indexOf("分数入门"));
        assertFalse(rows, rows.contains("音标速成"));
        // Played since elsewhere, the bought course heads the list after a pull.
        routes.markPlayed(PHONE, phonics);
        frame(played.getView());
        // The play of phonics happened after the first load, so only this pull can bring it to the
        // top.
        JobHarness.pull(played.getView().findViewById(R.id.refreshLayout), true);
        await("the course played since", () -> text(laidOut(played.getView(), R.id.recyclerView)).startsWith(" | 音标速成"));

        // The tab holds its title in a row.
        tap((View) find(screen.findViewById(R.id.tabLayout), View.NO_ID, "已购买").getParent().getParent());
        // The owned-courses fragment is searched for only after the tap on the "已购买" tab.
        MyCourseFragment owned = all(screen.getSupportFragmentManager().getFragments(),
                MyCourseFragment.class, new ArrayList<>()).get(0);
        com.flyco.tablayout.SlidingTabLayout subjects = owned.getView().findViewById(R.id.tab_layout);
        // Only one course is owned, so there is exactly one subject tab.
        await("one subject tab", () -> subjects.getTabCount() == 1);
        assertTrue(subjects.getTitleView(0).getText().toString().contains("英语"));
        // The owned course shows on its subject's page, and a tap opens its course page.
        View page = owned.getView();
        // The page is redrawn before each search, so the row can appear once its data loads.
        await("the owned course", () -> {
            frame(page);
            return find(page, R.id.course_title, "音标速成") != null;
        });
        tap(row(page, R.id.course_title, "音标速成"));
        Intent detail = nextScreen();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The intent carries the tapped course as a Course under "info", and its id must be the
        // phonics id.
        assertEquals(phonics, detail.<Course>getParcelableExtra("info").getId());
    }
}
