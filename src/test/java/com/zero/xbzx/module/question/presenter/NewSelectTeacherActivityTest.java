/*
 * Sets up two teachers on the backend, asks a 数学 question as a junior-school student holding one
 * teacher-selection card, and spends that card on the pay screen. ask goes from the question
 * screen to the pay screen's intent; the pay screen starts the selection screen, and the test
 * hands the selection's result back to it by hand. Paying then leads to the chat screen, and the
 * question recorded on the backend names the chosen teacher. rows waits for a list to load and
 * lays it out so every row can be read.
 */
package com.zero.xbzx.module.question.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.StudentChatActivity;
import com.zero.xbzx.widget.CommIndexEditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * On the pay screen the student spends a teacher-selection card on a teacher of the
 * subject, who is then offered the question first.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSelectTeacherActivityTest {

    private static final String PHONE = "13800000016";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        // startBackend is JobHarness's, brought in by the static wildcard import.
        backend = startBackend();
        // t_li and t_zhao get different values, 212002 and 212003; only t_li is also added to the
        // chat routes.
        TeacherCourseRoutes.of(backend).addTeacher("t_li", "李老师", "", "212002", "耐心");
        TeacherCourseRoutes.of(backend).addTeacher("t_zhao", "赵老师", "", "212003", "幽默");
        HomeChatRoutes.of(backend).addTeacher("t_li", "李老师", "", "212002", "耐心");
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void theChosenTeacherIsOfferedTheQuestion() {
        signIn(backend, PHONE);
        // The stage picks which subject list the question screen shows.
        UserPrefs.setRose("初中");
        // One card, so the tip must read one choice left.
        teacherCards(backend, PHONE, 1, 30);
        QuestionPayActivity pay = follow(ask("数学", "相似三角形怎么证明？"));
        TextView chances = pay.findViewById(R.id.tips_layout);
        await("the selection cards show", () -> "指定喜欢的老师解答（还有1次选择机会）".contentEquals(chances.getText()));

        tap(pay, R.id.choose_answer);
        Intent choose = nextScreen();
        NewSelectTeacherActivity select = follow(choose);
        RecyclerView teachers = select.findViewById(R.id.recommendRecycler);
        // Only the teacher of the question's subject.
        assertEquals(List.of("李老师"), rows(teachers, R.id.nameTv));
        tap(teachers.getChildAt(0).findViewById(R.id.selectTv));
        ShadowActivity chosen = shadowOf(select);
        // Tapping select sets a result and finishes the selection screen.
        assertTrue(select.isFinishing());
        // Robolectric does not return a finished activity's result on its own, so it is passed to
        // the pay screen with the intent that started the selection.
        shadowOf(pay).receiveResult(choose, chosen.getResultCode(), chosen.getResultIntent());
        assertEquals("李老师", ((TextView) pay.findViewById(R.id.edit_campaign_activity_num2)).getText().toString());

        tap(pay, R.id.select);
        assertEquals(StudentChatActivity.class.getName(), nextScreen().getComponent().getClassName());
        HomeChatRoutes routes = HomeChatRoutes.of(backend);
        // The first question recorded for this account is the one just asked.
        String asked = routes.questionsOf(PHONE).get(0);
        // The group name shows the question is waiting on the chosen teacher, and favorId is
        // non-empty after a teacher is chosen.
        assertEquals("等待李老师接单", routes.question(asked).get("groupName").getAsString());
        assertTrue(routes.question(asked).get("favorId").getAsString().length() > 0);
    }

    /** Asks a text question on the question screen and returns the pay screen's intent. */
    private static Intent ask(String subject, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionActivity.class);
        // Entrance 0 opens the question screen for an ordinary question.
        intent.putExtra("question_entrance", 0);
        QuestionActivity ask = open(QuestionActivity.class, intent);
        RecyclerView subjects = ask.findViewById(R.id.subject_recycler);
        List<String> shown = rows(subjects, R.id.label);
        // The subject must be among the shown labels; indexOf gives −1 otherwise, and
        // getChildAt(−1) returns null.
        tap(subjects.getChildAt(shown.indexOf(subject)));
        ((CommIndexEditText) ask.findViewById(R.id.content)).getEditText().setText(text);
        tap(ask, R.id.btn_submit);
        return nextScreen();
    }

    /** The texts of one view in each row, once the list has loaded and laid out its rows. */
    private static List<String> rows(RecyclerView list, int id) {
        await("the list shows", () -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                return false;
            }
            // A fixed 1080 width and up to 4000 height, laid out at least 4000 tall, give every
            // row room to be created and bound.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 4000));
            // Done only when each adapter item has a laid-out child, so the loop below reads every
            // row.
            return list.getChildCount() == list.getAdapter().getItemCount();
        });
        List<String> texts = new ArrayList<>();
        // Children come in layout order, which here is adapter order from the top.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
