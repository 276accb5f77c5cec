package com.zero.xbzx.module.chat.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.drawn;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * "my teachers" lists the teachers who answered me, most met first; "don't meet again"
 * moves one to the second tab after confirming, and "restore" brings it back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTeacherActivityTest {

    private static final String PHONE = "13800000027";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    private static RecyclerView list(MyTeacherActivity screen, int tab) {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        for (Fragment f : pages) {
            if (f instanceof MyTeacherFragment && ((MyTeacherFragment) f).teacherType == tab + 1 && f.getView() != null) {
                return laidOut(((IEmptyRecyclerView) f.getView().findViewById(R.id.recycler_view)).getRecycler());
            }
        }
        throw new AssertionError("no page " + tab);
    }

    /** The list as the screen lays it out. */
    private static RecyclerView laidOut(RecyclerView list) {
        frame(list);
        return list;
    }

    /** Taps the dialog's button with this text. */
    private static void confirm(Dialog dialog, String button) {
        View root = dialog.getWindow().getDecorView();
        tap(find(root, View.NO_ID, button));
    }

    @Test
    public void blockAndRestoreATeacher() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        routes.addTeacher("t27a", "李老师", "", "212001", "");
        routes.addTeacher("t27b", "赵老师", "", "212003", "");
        routes.recordAnswer(PHONE, "t27a");
        routes.recordAnswer(PHONE, "t27b");
        routes.recordAnswer(PHONE, "t27b");

        MyTeacherActivity screen = open(MyTeacherActivity.class);
        RecyclerView met = list(screen, 0);
        await("both teachers", () -> met.getAdapter().getItemCount() == 2);
        String rows = text(laidOut(met));
        // 赵老师 answered twice, so comes first.
        assertTrue(rows, rows.indexOf("赵老师") >= 0 && rows.indexOf("赵老师") < rows.indexOf("李老师"));

        // The row's action is "don't meet again" on the first tab.
        tap(met.getChildAt(0).findViewById(R.id.action_view));
        confirm(dialog(), "确定");
        await("赵老师 leaves the list", () -> met.getAdapter().getItemCount() == 1);
        assertTrue(text(laidOut(met)).contains("李老师"));

        tap((View) find(screen.findViewById(R.id.tabLayout), View.NO_ID, "不想遇见").getParent());
        drawn(screen.findViewById(R.id.viewPager));
        RecyclerView blocked = list(screen, 1);
        await("赵老师 in the second tab", () -> text(laidOut(blocked)).contains("赵老师"));

        // On the second tab the row's action is "restore".
        tap(blocked.getChildAt(0).findViewById(R.id.action_view));
        confirm(dialog(), "确定");
        await("the second tab empties", () -> blocked.getAdapter().getItemCount() == 0);
        await("赵老师 is back", () -> met.getAdapter().getItemCount() == 2);
    }

    /** The tab bar is a strip a finger can hit: 40dp, not the 22dp its titles wrap to when drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabBarIsHighEnoughToTap() {
        signIn(backend, PHONE);
        MyTeacherActivity screen = open(MyTeacherActivity.class);
        View bar = screen.findViewById(R.id.tabLayout);
        frame(bar);
        float dp = screen.getResources().getDisplayMetrics().density;
        assertTrue("tab bar " + bar.getHeight() / dp + "dp", bar.getHeight() >= 40 * dp);
    }
}
