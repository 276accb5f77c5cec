/*
 * Drives the teacher profile screen under Robolectric against one backend that each test seeds
 * through TeacherCourseRoutes before opening the screen. Each test then uses await until the
 * loaded data shows in the views. The backend is started once for the class and stopped after it,
 * so teachers, comments and answers added by one test stay for later ones. Each test uses its own
 * teacher id to keep its data apart. openProfile passes the id as the "id" extra, and laidOut lays
 * the ratings list out so its rows can be read as text.
 */
package com.zero.xbzx.module.chat.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.LoadingDialogUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * A teacher's profile shows the numbers the students' answers and ratings give, the
 * ratings list, and the like key (liking at once, its picture turning to liked; unliking after the confirm
 * dialog).
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherInfoActivityTest {

    /**
     * The signed-in student. The first rating and two of the three answers are recorded under this
     * number, and the like is toggled as this account.
     */
    private static final String PHONE = "13800000025";
    /**
     * Shared by every test in the class: set in start and stopped in stop.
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
     * The screen reads the teacher from the "id" extra. An id the backend never had ends in the
     * failure toast checked in the last tests.
     */
    private static TeacherInfoActivity openProfile(String teacher) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherInfoActivity.class);
        intent.putExtra("id", teacher);
        return open(TeacherInfoActivity.class, intent);
    }

    /** Lays the list out on a tall screen, so it binds every row. */
    static RecyclerView laidOut(RecyclerView list) {
        // Exact specs of 1080 by 4000 give the RecyclerView room for both rows, so they become
        // child views that text can read. Without a layout pass the list has no children to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void profileShowsRatingsAndLikeToggles() {
        signIn(backend, PHONE);
        // A second student, so the two ratings and the answers come from different accounts.
        backend.addAccount("13800000125", "secret1");
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        routes.addTeacher("t25", "王老师", "", "212002,212007", "耐心");
        routes.addTeacherComment("t25", PHONE, 5f, "讲得很清楚", "耐心,细致", "212002");
        routes.addTeacherComment("t25", "13800000125", 3f, "一般", null, "212007");
        // Two answers from one student and one from the other, so the count of 3 adds over
        // students.
        routes.recordAnswer(PHONE, "t25");
        routes.recordAnswer(PHONE, "t25");
        routes.recordAnswer("13800000125", "t25");

        TeacherInfoActivity screen = openProfile("t25");
        TextView name = screen.findViewById(R.id.nameTv);
        // The name showing is the sign that the profile request has come back and filled the
        // header.
        await("the profile", () -> "王老师".equals(name.getText().toString()));
        // Ratings 5 and 3: average 4.0, one of two good; three answers in all.
        assertEquals("50.0%", ((TextView) screen.findViewById(R.id.goodRatioTv)).getText().toString());
        assertEquals("4.0分", ((TextView) screen.findViewById(R.id.evaluateNumTv)).getText().toString());
        assertEquals("3", ((TextView) screen.findViewById(R.id.askNumTv)).getText().toString());
        // The teacher's two subject codes are shown joined by "/", in the order they were given.
        assertEquals("初中数学/初中物理", ((TextView) screen.findViewById(R.id.goodSubjectTv)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.evaluateRecycler);
        // A filled header does not prove the list is filled, so its count is awaited before it is
        // laid out.
        await("both ratings", () -> list.getAdapter().getItemCount() == 2);
        String rows = text(laidOut(list));
        // Newest first: the second student's rating, then the first one's with its tags.
        assertTrue(rows, rows.indexOf("初中物理") < rows.indexOf("初中数学"));
        // Tags stored as "耐心,细致" show joined by a space.
        assertTrue(rows, rows.contains("耐心 细致"));

        ImageView like = screen.findViewById(R.id.likeIv);
        View ask = screen.findViewById(R.id.askTv);
        // Before any tap the teacher is not liked, and the ask key stays hidden until liking shows
        // it.
        assertFalse(like.isSelected());
        // getCurrent picks the state drawable now drawn. Comparing it after the tap checks that
        // the picture changed, not just the selected flag.
        Drawable unliked = like.getDrawable().getCurrent();
        assertEquals(View.GONE, ask.getVisibility());
        tap(like);
        // Awaited rather than asserted at once, as the selection may land after the tap returns.
        await("liked", like::isSelected);
        assertNotSame("the liked picture", unliked, like.getDrawable().getCurrent());
        assertEquals(View.VISIBLE, ask.getVisibility());

        // Unliking asks first; "手抖了~" keeps the like.
        tap(like);
        // Dismissing the confirm dialog, instead of confirming, must leave the selected state as
        // it was.
        Dialog confirm = dialog();
        assertTrue(text(confirm.getWindow().getDecorView()).contains("取消喜欢"));
        confirm.dismiss();
        assertTrue(like.isSelected());

        // A new visit reads the like back from the backend.
        TeacherInfoActivity again = openProfile("t25");
        // Only the backend can carry the like to this fresh screen, so a selected key here shows
        // that the like was stored.
        await("the like is kept", () -> again.findViewById(R.id.likeIv).isSelected());
    }

    @Test
    public void aSubjectTheAppDoesNotKnowLeavesNoSeparator() {
        signIn(backend, PHONE);
        // The second code has no subject the app knows. It is dropped together with its "/"
        // instead of leaving a trailing separator.
        TeacherCourseRoutes.of(backend).addTeacher("t25new", "周老师", "", "212002,212999", "");
        TextView subjects = openProfile("t25new").findViewById(R.id.goodSubjectTv);
        // Waiting for any text avoids assuming what the text is before the one assert below.
        await("the subjects", () -> subjects.length() > 0);
        assertEquals("初中数学", subjects.getText().toString());
    }

    @Test
    public void aProfileThatFailsToLoadClosesItsLoadingDialog() {
        signIn(backend, PHONE);
        // This id was never added, so the load fails. The test checks that the loading dialog
        // shown during the load is closed on this path too.
        openProfile("t25gone");
        await("the failure is told", () -> "老师不存在".equals(toast()));
        assertFalse(LoadingDialogUtils.isShowing());
    }

    @Test
    public void largeAnswerCountsAreShortened() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        routes.addTeacher("t25many", "陈老师", "", "212001", "");
        routes.addTeacher("t25round", "林老师", "", "212001", "");
        // 12345 answers for one teacher and exactly 20000 for the other, so one count has a
        // remainder past whole ten-thousands and the other has none.
        for (int i = 0; i < 12345; i++) routes.recordAnswer(PHONE, "t25many");
        for (int i = 0; i < 20000; i++) routes.recordAnswer(PHONE, "t25round");

        // Over ten thousand shows in 万, with "+" for a remainder.
        TextView many = openProfile("t25many").findViewById(R.id.rewardAskNumTv);
        // 12345 is 1 whole 万 with 2345 left over, so "+" is added. 20000 is exactly 2 万, so no
        // "+".
        await("1万+", () -> "1万+".contentEquals(many.getText()));
        TextView round = openProfile("t25round").findViewById(R.id.rewardAskNumTv);
        await("2万", () -> "2万".contentEquals(round.getText()));
    }

    @Test
    public void unknownTeacherSaysSo() {
        signIn(backend, PHONE);
        // An id that was never added gives the same toast as the failed load above.
        openProfile("nobody");
        await("the failure", () -> "老师不存在".equals(toast()));
    }
}
