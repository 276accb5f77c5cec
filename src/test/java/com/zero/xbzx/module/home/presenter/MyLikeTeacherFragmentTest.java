package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.drawn;
import static com.zero.xbzx.JobHarness.first;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.pass;
import static com.zero.xbzx.JobHarness.pull;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.MyTeacherApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * The study tab's "my teachers" page recommends teachers (best rated first) while none is
 * liked; liking one moves it to "my favourites" (unliking it moves it back), and auto-push turns on
 * only once a teacher is liked (the switch flips back otherwise).
 */
@RunWith(RobolectricTestRunner.class)
public class MyLikeTeacherFragmentTest {

    private static final String PHONE = "13800000026";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /** The list as the next frames draw the screen. */
    private static RecyclerView laidOut(View root, int id) {
        drawn(root);
        return root.findViewById(id);
    }

    private static <F extends Fragment> F find(java.util.List<Fragment> fragments, Class<F> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            F inner = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    private static int posts() {
        int n = 0;
        for (String r : backend.requests()) if (r.contains("autoPush/on")) n++;
        return n;
    }

    @Test
    public void likeARecommendedTeacherAndTurnOnAutoPush() {
        signIn(backend, PHONE);
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        routes.addTeacher("t26a", "钱老师", "", "212002", "");
        routes.addTeacher("t26b", "孙老师", "", "212003", "");
        routes.addTeacherComment("t26b", PHONE, 5f, "好", null, "212003");
        routes.addTeacherComment("t26a", PHONE, 3f, "还行", null, "212002");

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.studyIv);
        StudyFragment study = find(main.getSupportFragmentManager().getFragments(), StudyFragment.class);
        // The third tab, after the two ask tabs, reads 我的老师 in a colour that shows on the white page.
        ViewGroup tab = (ViewGroup) ((ViewGroup) ((ViewGroup) study.requireView().findViewById(R.id.tabLayout))
                .getChildAt(0)).getChildAt(2);
        TextView title = tab.findViewById(R.id.tv_tab_title);
        assertEquals("我的老师", title.getText().toString());
        int color = title.getCurrentTextColor();
        assertTrue(Integer.toHexString(color), Color.alpha(color) == 255 && Color.luminance(color) < 0.4f);
        tap(tab);
        pass(600);
        MyLikeTeacherFragment page = find(study.getChildFragmentManager().getFragments(), MyLikeTeacherFragment.class);
        View root = page.getView();
        RecyclerView recommended = laidOut(root, R.id.recommendRecycler);
        await("two recommendations", () -> recommended.getAdapter() != null
                && recommended.getAdapter().getItemCount() == 2);
        String rows = text(laidOut(root, R.id.recommendRecycler));
        // 孙老师 is rated 5, 钱老师 3.
        assertTrue(rows, rows.indexOf("孙老师") >= 0 && rows.indexOf("孙老师") < rows.indexOf("钱老师"));

        // Auto-push with no liked teacher is refused and the switch goes back off.
        Switch autoPush = root.findViewById(R.id.openSwitch);
        await("the switch is ready", autoPush::isEnabled);
        tap(autoPush);
        pass(600);
        await("the switch goes back", () -> !autoPush.isChecked());

        tap(laidOut(root, R.id.recommendRecycler).getChildAt(0).findViewById(R.id.likeIv));
        await("the like is confirmed", () -> dialog() != null
                && text(dialog().getWindow().getDecorView()).contains("添加喜欢"));
        dialog().dismiss();

        // A pull down on the page reloads it: 孙老师 under my favourites and only 钱老师 as recommended.
        int asked = Collections.frequency(backend.requests(), "GET socket/favor/favourList");
        pull(root.findViewById(R.id.refreshLayout), true);
        await("the favourites reload", () -> Collections.frequency(backend.requests(), "GET socket/favor/favourList") > asked);
        RecyclerView liked = laidOut(root, R.id.myLikeRecycler);
        await("孙老师 is liked", () -> liked.getAdapter() != null && liked.getAdapter().getItemCount() == 1);
        assertTrue(text(laidOut(root, R.id.myLikeRecycler)).contains("孙老师"));
        String left = text(laidOut(root, R.id.recommendRecycler));
        assertFalse(left, left.contains("孙老师"));

        int sent = posts();
        tap(autoPush);
        pass(600);
        await("the switch is sent", () -> posts() > sent);
        pass(500);
        assertTrue(autoPush.isChecked());

        // 孙老师 unliked and the page pulled: no favourite row is left, he is recommended again.
        tap(laidOut(root, R.id.myLikeRecycler).getChildAt(0).findViewById(R.id.likeIv));
        tap(dialog().findViewById(R.id.okTv));
        await("the unlike is sent", () -> backend.requests().stream().anyMatch(r -> r.contains("favor/unlike")));
        pull(root.findViewById(R.id.refreshLayout), true);
        await("孙老师 is recommended again", () -> text(laidOut(root, R.id.recommendRecycler)).contains("孙老师"));
        assertFalse(text(root), liked.isShown());

        // More favourites than a page (10): a pull up at the end loads the next page, and the footer closes
        // with the content back in place though the answer comes before the footer has finished opening.
        for (int i = 0; i < 12; i++) {
            routes.addTeacher("t26f" + i, "周老师" + i, "", "212002", "");
            RetrofitHelper.create(MyTeacherApi.class).like(2, "t26f" + i).blockingFirst();
        }
        View refresh = root.findViewById(R.id.refreshLayout);
        pull(refresh, true);
        await("a page of favourites", () -> liked.getAdapter().getItemCount() == 10);
        // The stand-in answers at once: the request runs as the pull ends, so its answer is queued before
        // the footer has opened.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        try {
            for (int i = 0; i < 8 && liked.getAdapter().getItemCount() == 10; i++) {
                pull(refresh, false);
            }
        } finally {
            RxJavaPlugins.reset();
        }
        assertEquals(12, liked.getAdapter().getItemCount());
        assertEquals(0f, first(refresh, NestedScrollView.class).getTranslationY(), 0f);
    }

    @Test
    public void pullsUpLoadEveryPageOfFavourites() {
        signIn(backend, "13800000126");
        TeacherCourseRoutes routes = TeacherCourseRoutes.of(backend);
        // 25 favourites, 10 a page; the first teaches a subject this app does not know (999999) as well.
        for (int i = 0; i < 25; i++) {
            routes.addTeacher("t26p" + i, "吴老师" + i, "", i == 0 ? "212002,999999" : "212002", "");
            RetrofitHelper.create(MyTeacherApi.class).like(2, "t26p" + i).blockingFirst();
        }
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.studyIv);
        StudyFragment study = find(main.getSupportFragmentManager().getFragments(), StudyFragment.class);
        tap(((ViewGroup) ((ViewGroup) study.requireView().findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(2));
        pass(600);
        View root = find(study.getChildFragmentManager().getFragments(), MyLikeTeacherFragment.class).getView();
        RecyclerView liked = laidOut(root, R.id.myLikeRecycler);
        await("a page of favourites", () -> liked.getAdapter() != null && liked.getAdapter().getItemCount() == 10);
        assertEquals("擅长：初中数学", ((TextView) laidOut(root, R.id.myLikeRecycler).getChildAt(0)
                .findViewById(R.id.goodSubjectTv)).getText().toString());
        for (int i = 0; i < 12 && liked.getAdapter().getItemCount() < 25; i++) {
            pull(root.findViewById(R.id.refreshLayout), false);
            pass(600);
        }
        assertEquals(25, liked.getAdapter().getItemCount());
    }
}
