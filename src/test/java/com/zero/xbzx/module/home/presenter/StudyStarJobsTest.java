package com.zero.xbzx.module.home.presenter;

import static com.zero.xbzx.JobHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.config.ConfigStore;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.usercenter.h5.WebViewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubserver.HomeChatRoutes;
import stubserver.StubBackend;

/**
 * With the star plan on, the study tab's star ask tab offers a star card to a student who
 * holds none (existStar), opening the pay page the star config names; closed, it stays away that day,
 * and for good once closed on three days.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyStarJobsTest {

    private static final String PHONE = "13800000170";
    private static final String CARD_PHONE = "13800000171";
    private static final String STAR_TAB = "Star";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void theStarTabShowsTheStarCardBannerUntilClosed() {
        String payUrl = backend.baseUrl() + "/h5/star-pay.html";
        StudyFragment study = openStarTab(PHONE, payUrl);
        View banner = study.requireView().findViewById(R.id.starActivityLayout);
        assertTrue("no star card yet: the banner offers one", banner.isShown());
        tap(study.requireView().findViewById(R.id.starCardContentBg));
        Intent page = nextScreen();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(payUrl, page.getStringExtra("intent_key_for_web_view"));
        // Closed, it stays away for the rest of the day, also when the tab is chosen again.
        tap(study.requireView().findViewById(R.id.closeStarIv));
        assertFalse(banner.isShown());
        tap(tab(study, "拍照答疑"));
        tap(tab(study, STAR_TAB));
        assertFalse(banner.isShown());
        // Closed on three days, it stays away for good.
        for (int day = 1; day <= 3; day++) {
            tap(tab(study, "拍照答疑"));
            UserPrefs.setCloudTime(-day * 86_400_000L); // the clock a day further on
            tap(tab(study, STAR_TAB));
            assertEquals("shown on day " + day, day < 3, banner.isShown());
            if (day < 3) {
                tap(study.requireView().findViewById(R.id.closeStarIv));
            }
        }
    }

    @Test
    public void aStudentWithAStarCardSeesNoBanner() {
        signIn(backend, CARD_PHONE);
        starCard(backend, CARD_PHONE, 5, 10, 30);
        StudyFragment study = openStarTab(CARD_PHONE, "");
        assertFalse(study.requireView().findViewById(R.id.starActivityLayout).isShown());
    }

    /**
     * The study tab (its star ask tab added to the config), under
     * the backend's beta star strategy, with the star tab chosen once the student's card is known.
     */
    private static StudyFragment openStarTab(String phone, String payUrl) {
        HomeChatRoutes.of(backend).setStarConfig(true, 500, 200, payUrl);
        HomeChatRoutes.of(backend).setStarBeta(true);
        ConfigStore.AppConfig config = ConfigStore.getConfig();
        Gson gson = new Gson();
        ConfigStore.StudyConfig.StudyItem star = gson.fromJson(gson.toJson(config.study.items.get(0)),
                ConfigStore.StudyConfig.StudyItem.class);
        star.askType = 4;
        star.tab = STAR_TAB;
        config.study.items.add(star);
        signIn(backend, phone);
        AppContext.recordConfig = new RecordConfig();
        int before = backend.requests().size();
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.studyIv);
        StudyFragment[] study = new StudyFragment[1];
        until("the star tab shows", () -> (study[0] = find(main.getSupportFragmentManager(), StudyFragment.class)) != null
                && study[0].getView() != null && tab(study[0], STAR_TAB) != null
                && backend.requests().subList(before, backend.requests().size()).toString()
                        .contains("payserver/learncard/existStar"),
                () -> text(main) + " requests " + backend.requests());
        pass(500);
        tap(tab(study[0], STAR_TAB));
        return study[0];
    }

    /** The study tab's tab with this title, or null. */
    private static View tab(StudyFragment study, String title) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) study.requireView().findViewById(R.id.tabLayout)).getChildAt(0);
        for (int i = 0; strip != null && i < strip.getChildCount(); i++) {
            String shown = text(strip.getChildAt(i));
            if (shown.equals(" | " + title) || shown.startsWith(" | " + title + " | ")) {
                return strip.getChildAt(i);
            }
        }
        return null;
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            if (f.isAdded()) {
                F inner = find(f.getChildFragmentManager(), type);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private static void until(String what, BooleanSupplier done, Supplier<String> state) {
        // Time passes too: the tabs are rebuilt when the star config arrives.
        for (int i = 0; i < 40; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            pass(200);
        }
        throw new AssertionError("timed out waiting for " + what + "; screen: " + state.get());
    }
}
