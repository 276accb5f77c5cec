/*
 * Tests the AI answer history list against a stub backend seeded with two AI courses for the class
 * and three problems in the test. at turns a local date-time into epoch seconds in the JVM's
 * default zone. history advances the looper and lays out the window on a 1080×6000 screen until a
 * RecyclerView holding exactly the expected count is found. row flattens one visible row into a
 * string, so each assertion checks date header, time, subject and points at once.
 */
package com.zero.xbzx.module.ai.workanswer.presenter;

import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.ZoneId;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * The AI answer history: newest first, one date header for the questions of a day, the time of
 * each, and at most three of a question's knowledge points.
 */
@RunWith(RobolectricTestRunner.class)
public class AIWorkAnswerRecordActivityTest {

    private static final String PHONE = "13800000128";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
        // Subject codes 2 and 5 are what addAiProblem refers to below. Their labels are the texts
        // the rows are expected to show.
        TeacherCourseRoutes.of(backend).addAiCourse(2, "数学", new int[]{7}, "方程", "函数");
        TeacherCourseRoutes.of(backend).addAiCourse(5, "物理", new int[]{7}, "力");
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    private static long at(String time) {
        // The asserted dates and times such as 19:45 hold on any host only while the list formats
        // in the same default zone used here.
        return LocalDateTime.parse(time).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The history list of the first page ("全部"), once it holds count rows, on a tall screen. */
    private static RecyclerView history(View root, int count) {
        // At most 50 rounds of 200 ms, ten seconds of looper time, before the test fails.
        for (int i = 0; i < 50; i++) {
            pass(200);
            // The pages are made as the pager is laid out.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 6000);
            // The count must match exactly, so a list that has bound fewer rows keeps the loop
            // going.
            RecyclerView found = list(root, count);
            if (found != null) {
                return found;
            }
        }
        // The backend's request log is put in the failure message to show which calls were made.
        throw new AssertionError("no history of " + count + "; requests " + backend.requests());
    }

    private static RecyclerView list(View view, int count) {
        // A RecyclerView without an adapter yet is skipped rather than failing on getItemCount.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getItemCount() == count) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) view).getChildAt(i), count);
                // Depth-first search; the first matching list wins.
                if (r != null) return r;
            }
        }
        return null;
    }

    /** A row as "date|HH:mm|subject|points", the date empty where the row shows no header. */
    private static String row(RecyclerView list, int i) {
        // getChildAt counts laid-out children, not adapter positions. This matches only because
        // the 6000 px height lays out every row.
        View row = list.getChildAt(i);
        StringBuilder points = new StringBuilder();
        for (int id : new int[]{R.id.knowledge1Tv, R.id.knowledge2Tv, R.id.knowledge3Tv}) {
            TextView p = row.findViewById(id);
            // A comma goes only between visible points. Three visible points give "方程,函数,不等式".
            if (p.getVisibility() == View.VISIBLE) points.append(points.length() == 0 ? "" : ",").append(p.getText());
        }
        TextView date = row.findViewById(R.id.timeTv);
        // A hidden header adds nothing, so a row without its own date starts with "|".
        return (date.getVisibility() == View.VISIBLE ? date.getText() : "") + "|"
                + ((TextView) row.findViewById(R.id.timeHMTv)).getText() + "|"
                + ((TextView) row.findViewById(R.id.courseLabelTv)).getText() + "|" + points;
    }

    @Test
    public void questionsAreGroupedByDayNewestFirst() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // Seeded out of order, so the newest-first order asserted below comes from the list
        // itself.
        routes.addAiProblem(PHONE, 2, at("2026-03-01T09:05:00"), "方程");
        routes.addAiProblem(PHONE, 5, at("2026-03-02T08:30:00"), "力");
        routes.addAiProblem(PHONE, 2, at("2026-03-02T19:45:00"), "方程", "函数", "不等式", "数列");

        AIWorkAnswerRecordActivity screen = open(AIWorkAnswerRecordActivity.class);
        RecyclerView list = history(screen.getWindow().getDecorView(), 3);
        // Two questions of 2 March share one header; four points show as three.
        assertEquals("2026-03-02|19:45|数学|方程,函数,不等式", row(list, 0));
        // Same day as the row above, so this row shows no header of its own.
        assertEquals("|08:30|物理|力", row(list, 1));
        assertEquals("2026-03-01|09:05|数学|方程", row(list, 2));
    }
}
