/*
 * Checks the achievements poster against counts put on the stub backend through MoneyRoutes and a
 * join time written straight into UserPrefs, then opens its share dialog. The create time is set
 * before the screen is opened, and the backend counts are awaited because they arrive after it
 * opens.
 */
package com.zero.xbzx.module.usecenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.account2.UserPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * My achievements show the days since joining and the counts the backend holds; sharing the
 * poster to WeChat without WeChat asks to install it; the poster is an image, so no link is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentSuccessActivityTest {

    private static final String PHONE = "13800000070";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void theAchievementsShowTheCountsAndDays() {
        signIn(backend, PHONE);
        // The assertions below read 12 as the quiz count, 3 as the love number, and 2, 4 and 0 as
        // the three teacher counts.
        MoneyRoutes.of(backend).setAchievements(PHONE, 12, 3, 2, 1, 4, 0);
        // Ten days in milliseconds; the L suffix makes the product a long.
        long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000;
        // Locale.ROOT keeps the digits and the pattern independent of the device locale.
        UserPrefs.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(tenDaysAgo)));

        Activity poster = open(StudentSuccessActivity.class);
        TextView quiz = poster.findViewById(R.id.success_share_quiz_count_tv);
        // The first count is awaited, and the others are read once it shows.
        await("the counts", () -> "12".equals(quiz.getText().toString()));
        assertEquals("3", ((TextView) poster.findViewById(R.id.user_student_LoveNumber)).getText().toString());
        assertEquals("共有2位老师给我评价", ((TextView) poster.findViewById(R.id.user_shccess_teacher_ev_up)).getText().toString());
        assertEquals("共有4位老师给我评价", ((TextView) poster.findViewById(R.id.user_shccess_teacher_ev_ls)).getText().toString());
        assertEquals("共有0位老师给我评价", ((TextView) poster.findViewById(R.id.user_shccess_teacher_ev_op)).getText().toString());
        String days = ((TextView) poster.findViewById(R.id.user_student_dayNumber)).getText().toString();
        // A join ten days back shows 11 days, so the day of joining is counted; only the start and
        // end of the text are checked.
        assertTrue(days, days.startsWith("已经加入") && days.endsWith("11天"));
        assertTrue(text(poster).contains("我的成就"));

        tap(poster, R.id.share_success);
        Dialog share = dialog();
        // The copy-link entry exists in the dialog but is hidden.
        assertEquals(View.GONE, findText(share.getWindow().getDecorView(), "复制链接").getVisibility());
        tap(findText(share.getWindow().getDecorView(), "微信好友"));
        // No WeChat client is present in the test environment, so sharing ends in this toast.
        assertEquals("请安装微信客户端！", toast());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string. It
     * returns the first match in child order, or null when nothing matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
