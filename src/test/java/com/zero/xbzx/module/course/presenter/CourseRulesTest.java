package com.zero.xbzx.module.course.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.StudentLoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * The rules a course page sells by: the price in whole yuan is grouped and split over the chapters
 * rounded up; paid chapters are locked until the course is bought, and then nothing is; a guest who
 * taps a locked chapter is sent to log in.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseRulesTest {

    private static final String PHONE = "13800000133";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /** Opens the course once its chapters show, laid out so every row is bound. */
    private static CourseDetailActivity openCourse(String id, int chapterCount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("id", id);
        CourseDetailActivity screen = open(CourseDetailActivity.class, intent);
        RecyclerView chapters = screen.findViewById(R.id.rv_chapters);
        await("the chapters", () -> chapters.getAdapter().getItemCount() == chapterCount);
        chapters.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 4000, 600);
        return screen;
    }

    /** Per chapter row: "free", "locked" or "play", as its marks show. */
    private static String marks(CourseDetailActivity screen) {
        RecyclerView chapters = screen.findViewById(R.id.rv_chapters);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < chapters.getChildCount(); i++) {
            View row = chapters.getChildAt(i);
            marks.append(i == 0 ? "" : ",").append(row.findViewById(R.id.tv_free).getVisibility() == View.VISIBLE
                    ? "free" : row.findViewById(R.id.ll_lock).getVisibility() == View.VISIBLE ? "locked" : "play");
        }
        return marks.toString();
    }

    private static String shown(CourseDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void priceIsGroupedAndSplitOverChaptersUntilBought() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        String course = routes.addCourse("几何证明", "", "212001", "002", 123400, null, true);
        routes.addChapter(course, "试看 全等", "http://video.example/g1.mp4", true, 300);
        routes.addChapter(course, "相似", "http://video.example/g2.mp4", false, 300);
        routes.addChapter(course, "圆", "http://video.example/g3.mp4", false, 300);

        CourseDetailActivity screen = openCourse(course, 3);
        // 1234 yuan whole: grouped, no cents; per chapter 123400 / 3 cents, rounded up.
        assertEquals("购买：￥1,234", shown(screen, R.id.tv_course_price));
        assertEquals("￥411.34", shown(screen, R.id.discount));
        assertEquals("free,locked,locked", marks(screen));

        // Bought: no price, every chapter plays, and a former locked chapter asks nothing.
        JobHarness.course(backend, PHONE, course);
        CourseDetailActivity bought = openCourse(course, 3);
        assertEquals(View.GONE, bought.findViewById(R.id.ctv_buy).getVisibility());
        assertEquals(View.VISIBLE, bought.findViewById(R.id.rl_comment).getVisibility());
        assertEquals("play,play,play", marks(bought));
        tap(((RecyclerView) bought.findViewById(R.id.rv_chapters)).getChildAt(2));
        Dialog shown = dialog();
        assertFalse(shown != null && text(shown.getWindow().getDecorView()).contains("您还未购买该课程"));
    }

    @Test
    public void aFreeCourseHasNoPriceAndAGuestIsSentToLogIn() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        String free = routes.addCourse("拼音", "", "211001", "001", 0, null, false);
        routes.addChapter(free, "声母", "http://video.example/p1.mp4", false, 300);
        CourseDetailActivity screen = openCourse(free, 1);
        assertEquals(View.GONE, screen.findViewById(R.id.ctv_buy).getVisibility());
        assertEquals("play", marks(screen));

        String paid = routes.addCourse("阅读", "", "211001", "001", 990, null, true);
        routes.addChapter(paid, "试看 寓言", "http://video.example/r1.mp4", true, 300);
        routes.addChapter(paid, "童话", "http://video.example/r2.mp4", false, 300);
        CourseDetailActivity locked = openCourse(paid, 2);
        // Logged out on this device: a locked chapter leads to the login screen, not to buying.
        UserPrefs.setLoggedIn(false);
        tap(((RecyclerView) locked.findViewById(R.id.rv_chapters)).getChildAt(1));
        assertEquals(StudentLoginActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
