package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.ForegroundChecker;
import com.zero.xbzx.module.account2.SettingsStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.chat.presenter.ActionInfoActivity;
import com.zero.xbzx.module.home.view.OnlineFragmentView;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.money.presenter.StudentRechargeActivity;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.to.aboomy.pager2banner.Banner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/**
 * The home tab shows the recommended teachers and the student's report card,
 * the card opens the study report page the backend names, and banners and the activity grid open
 * their campaign entries; its ask entries open the camera and its bell the notices.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {

    private static final String PHONE = "13800000011";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
        HomeChatRoutes.of(backend).addTeacher("t_li", "李老师", "", "212002,212007", "耐心,思路清晰");
        HomeChatRoutes.of(backend).addTeacher("t_zhao", "赵老师", "", "212003", "发音标准,幽默");
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void theHomeTabShowsTeachersAndTheReportCard() throws IOException {
        NewStudentMainActivity main = openMain();
        RecyclerView teachers = main.findViewById(R.id.teacherRecycler);
        List<String> names = rows(teachers, R.id.nameTv);
        assertEquals(List.of("李老师", "赵老师"), names);
        assertEquals("擅长：初中数学/初中物理", ((TextView) teachers.getChildAt(0).findViewById(R.id.goodSubjectTv)).getText().toString());
        // No one has learnt with a teacher yet: no minutes, and everyone shares the first place.
        until("the report card shows", () -> main.findViewById(R.id.reportLayout).isShown());
        View card = main.findViewById(R.id.reportLayout);
        assertEquals("1", ((TextView) card.findViewById(R.id.reportRankingTv)).getText().toString());
        assertEquals("0", ((TextView) card.findViewById(R.id.reportTimeTv)).getText().toString());
    }

    @Test
    public void theReportCardOpensTheStudyReport() throws IOException {
        NewStudentMainActivity main = openMain();
        String report = backend.baseUrl() + "/h5/report.html";
        until("the home settings load", () -> report.equals(SettingsStore.getReportUrl()));
        // The card hides while the page reloads its settings and shows again when the report arrives.
        pass(1000);
        until("the report card shows", () -> main.findViewById(R.id.reportLayout).isShown());
        tap(main, R.id.reportLayout);
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(report, page.getStringExtra("intent_key_for_web_view"));
        assertEquals("专属学情报告", page.getStringExtra("intent_title_for_web_view"));
    }

    @Test
    public void aBannerOpensItsCampaignPage() throws IOException {
        HomeChatRoutes.of(backend).addSlide("暑期训练营", 0, "h5/camp.html", "img/camp.png");
        HomeChatRoutes.of(backend).addSlide("充值有礼", 5, "", "img/recharge.png");
        NewStudentMainActivity main = openMain();
        Banner banner = main.findViewById(R.id.activityBanner);
        List<View> pages = new ArrayList<>();
        until("the banner shows", () -> {
            frame(banner);
            pages.clear();
            collect(banner, R.id.activityIv, pages);
            return !pages.isEmpty();
        });
        // The first banner the backend lists is on show; its H5 page opens with its title.
        JsonObject first = slides().get(0).getAsJsonObject();
        tap(pages.get(0));
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(first.get("targetUrl").getAsString(), page.getStringExtra("intent_key_for_web_view"));
        assertEquals(first.get("title").getAsString(), page.getStringExtra("intent_title_for_web_view"));
        assertTrue(slides().toString().contains(backend.baseUrl() + "/h5/camp.html"));
    }

    @Test
    public void theActivityGridOpensEachEntry() throws IOException {
        HomeChatRoutes.of(backend).addActivity("充值送学豆", 5, "", "img/recharge.png", "");
        HomeChatRoutes.of(backend).addActivity("新玩法", 9, "", "img/new.png", "");
        NewStudentMainActivity main = openMain();
        RecyclerView grid = main.findViewById(R.id.actionRecycler);
        // One cell for each entry the backend lists for this student, in its order.
        JsonArray entries = get("/xueba/config/activity/list?education=" + UserPrefs.getEducation());
        List<View> cells = cells(grid);
        assertEquals(entries.size(), cells.size());
        List<String> titles = new ArrayList<>();
        entries.forEach(e -> titles.add(e.getAsJsonObject().get("title").getAsString()));
        tap(cells.get(titles.indexOf("充值送学豆")));
        assertEquals(StudentRechargeActivity.class.getName(), nextScreen().getComponent().getClassName());
        // An entry of a type this version doesn't know only says so.
        tap(cells.get(titles.indexOf("新玩法")));
        assertEquals("当前版本不支持此活动~", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The study list's activity row lists the same entries; a web page's opens that page. */
    @Test
    public void anActivityNoticeOpensItsWebPage() {
        HomeChatRoutes.of(backend).addActivity("阅读打卡月", 0, "h5/read.html", "img/read.png", "");
        signIn(backend, PHONE);
        ActionInfoActivity notices = open(ActionInfoActivity.class);
        RecyclerView list = ((IEmptyRecyclerView) notices.findViewById(R.id.recycleview)).getRecycler();
        until("the notices load", () -> find(list, R.id.txt_title, "阅读打卡月") != null);
        tap(row(list, R.id.txt_title, "阅读打卡月"));
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("阅读打卡月", page.getStringExtra("intent_title_for_web_view"));
    }

    @Test
    public void theAskEntriesOpenTheCameraAndTheBellTheNotices() {
        // The record config the splash reads for this app: it shows every home entry.
        NewStudentMainActivity main = openMain(RetrofitHelper.create(UserInfoApi.class)
                .getRecords(1, "83", ConfigFacade.getAppId()).blockingFirst().getResult().get(0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each entry, by its word, opens the camera for its kind of question: explain, live tutoring,
        // homework correction, star plan.
        int[][] entries = {{R.id.cameraTv, R.string.control_take_photo}, {R.id.touchTv, R.string.control_live_tutoring},
                {R.id.workCorrectTv, R.string.control_homework_correction}, {R.id.startPlanTv, R.string.control_star_plan}};
        for (int i = 0; i < entries.length; i++) {
            View entry = find(main.getWindow().getDecorView(), entries[i][0], main.getString(entries[i][1]));
            assertTrue("the entry shows " + main.getString(entries[i][1]), entry != null);
            tap(entry);
            Intent camera = nextScreen();
            assertEquals(SelectPicActivity.class.getName(), camera.getComponent().getClassName());
            assertEquals(i, camera.getIntExtra("question_entrance", -1));
        }
        tap(main, R.id.systemMsgLayout);
        assertEquals(SystemNoticeActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    /** The home tab draws its data a second after it arrives; a user who leaves within that second is safe. */
    @Test
    public void leavingRightAfterTheHomeDataArrivesIsSafe() {
        signIn(backend, PHONE);
        AppContext.recordConfig = new RecordConfig();
        // Opened as open() does, keeping the controller so that the screen can be closed.
        ForegroundChecker.getInstance().setState(1);
        ActivityController<NewStudentMainActivity> screen = Robolectric.buildActivity(NewStudentMainActivity.class).setup();
        tap(screen.get(), R.id.onLineTv);
        OnlineFragment home = null;
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof OnlineFragment) {
                home = (OnlineFragment) f;
            }
        }
        OnlineFragmentView view = home.getPresenter();
        await("the home data", () -> ReflectionHelpers.getField(view, "homeData") != null);
        // The user leaves before the data is drawn; the second then runs out.
        screen.pause().stop().destroy();
        pass(1500);
    }

    private static JsonArray slides() throws IOException {
        return get("/xueba/slideshow/anonymous/list");
    }

    /** What the backend answers this student at path. */
    private static JsonArray get(String path) throws IOException {
        Request request = new Request.Builder().url(backend.baseUrl() + path)
                .header("Authorization", UserPrefs.getAuthToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonArray("result");
        }
    }

    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** Waits while time passes: the home tab shows its data a second after it arrives. */
    private static void until(String what, BooleanSupplier done) {
        for (int i = 0; i < 40; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            pass(200);
        }
        throw new AssertionError("timed out waiting for " + what + "; requests " + backend.requests());
    }

    private static NewStudentMainActivity openMain() {
        // The splash leaves this config (an empty one when the backend names none for the app).
        return openMain(new RecordConfig());
    }

    private static NewStudentMainActivity openMain(RecordConfig config) {
        signIn(backend, PHONE);
        AppContext.recordConfig = config;
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.onLineTv);
        return main;
    }

    /** The texts of one view in each row, once the list has loaded and laid out its rows. */
    private static List<String> rows(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : cells(list)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The rows of a list, once it has loaded and laid them out. */
    private static List<View> cells(RecyclerView list) {
        until("the list shows", () -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
                return false;
            }
            frame(list);
            return list.getChildCount() == list.getAdapter().getItemCount();
        });
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
