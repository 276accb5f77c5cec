/*
 * Drives the calligraphy contest flow under Robolectric with a stub backend started once for the
 * class. The main test goes from the poster to the level screen and on to the details form. Each
 * tap on its next button toasts only the first missing field, in form order. Gender and grade are
 * picked in dialogs, and the region is filled from a faked device fix. The entry is sent, and
 * reopening the poster then leads straight to the result. The other tests check the grade picker
 * of the primary level on its first open, and locating again after a failed first fix. withText
 * finds a shown TextView by its exact text.
 */
package com.zero.xbzx.module.calligraphy.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.studygroup.presenter.OvertakePosterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stubserver.StubBackend;

/**
 * The calligraphy contest from its poster. Without an entry the poster leads to the
 * level, then the entrant's details, checked in form order with the region located from the
 * device's fix, and sent; with the entry made the poster shows its result.
 */
@RunWith(RobolectricTestRunner.class)
public class CalligraphyJobsTest {

    /**
     * All three tests sign in with this number against the same class-wide backend.
     */
    private static final String PHONE = "13800000052";
    /**
     * Province, city and district joined by single spaces. It must equal the address text once the
     * fix below is located.
     */
    private static final String REGION = "浙江省 杭州市 西湖区";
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
    public void anEntrantPicksALevelFillsInTheDetailsAndSeesTheResult() throws Exception {
        signIn(backend, PHONE);
        // The fix is set before any form opens, so the form's first locate can find it.
        JobHarness.locateDeviceAt("浙江省", "杭州市", "西湖区");

        OvertakePosterActivity poster = open(OvertakePosterActivity.class, poster());
        // Advances one second of looper time before the submit button is tapped.
        JobHarness.pass(1000);
        tap(poster, R.id.tv_submit);
        CalligraphyActivity levels = follow(nextScreen());
        tap(levels, R.id.middleIv);
        Intent next = nextScreen();
        // The default of 0 makes a missing extra fail here; the middle level sends 2.
        assertEquals(2, next.getIntExtra("group_type", 0));
        CalligraphyUserInfoActivity form = follow(next);

        // Nothing is filled in yet, so the name toast comes first. Once the name is set, gender is
        // the next one reported.
        tap(form, R.id.nextTv);
        assertEquals("请输入参赛人真实姓名", toast());
        ((TextView) form.findViewById(R.id.nameEdit)).setText("王小文");
        tap(form, R.id.nextTv);
        assertEquals("请选择性别", toast());

        tap(form, R.id.genderLayout);
        // Picking the option in the gender dialog writes its label into the form.
        tap(dialog().findViewById(R.id.li_women));
        assertEquals("女", ((TextView) form.findViewById(R.id.genderTv)).getText().toString());

        tap(form, R.id.gradeLayout);
        Dialog grades = dialog();
        // The grade list arrives after the dialog opens, so the test waits until the entry is
        // shown before tapping it.
        await("the grades load", () -> withText(grades.getWindow().getDecorView(), "初二") != null);
        tap(withText(grades.getWindow().getDecorView(), "初二"));
        assertEquals("初二", ((TextView) form.findViewById(R.id.gradeTv)).getText().toString());

        ((TextView) form.findViewById(R.id.schoolEdit)).setText("实验中学");
        TextView region = form.findViewById(R.id.addressTv);
        // Waiting for the region first leaves the detailed address as the only empty field at the
        // next tap.
        await("the region is located", () -> REGION.equals(region.getText().toString()));
        tap(form, R.id.nextTv);
        assertEquals("请输入详细地址", toast());
        ((TextView) form.findViewById(R.id.addressDetailEdit)).setText("文一路1号");
        tap(form, R.id.nextTv);
        // Once every field is filled, the next button leads to the result screen, which shows the
        // entrant's name.
        CalligraphyResultActivity sent = follow(nextScreen());
        assertTrue(text(sent), text(sent).contains("王小文"));

        // Back at the poster, the entry made shows its result.
        OvertakePosterActivity again = open(OvertakePosterActivity.class, poster());
        JobHarness.pass(1000);
        tap(again, R.id.tv_submit);
        Intent toResult = nextScreen();
        // The target class is checked before following, so a wrong route fails here and not inside
        // follow.
        assertEquals(CalligraphyResultActivity.class.getName(), toResult.getComponent().getClassName());
        CalligraphyResultActivity result = follow(toResult);
        String shown = text(result);
        assertTrue(shown, shown.contains("王小文"));
        assertTrue(shown, shown.contains("作品上传成功！"));
    }

    @Test
    public void thePrimaryLevelOffersOnlyPrimaryGradesAlreadyOnThePickersFirstOpen() {
        signIn(backend, PHONE);
        // The primary level (group_type 1), with no grades fetched before.
        CalligraphyUserInfoActivity form = open(CalligraphyUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CalligraphyUserInfoActivity.class).putExtra("group_type", 1));
        tap(form, R.id.gradeLayout);
        View grades = dialog().getWindow().getDecorView();
        await("the grades load", () -> withText(grades, "初二") != null);
        // On the primary level, only primary grades can be picked: the third-year entry is enabled
        // while the junior and senior entries are not.
        assertTrue(withText(grades, "三年级").isEnabled());
        assertFalse(withText(grades, "初二").isEnabled());
        assertFalse(withText(grades, "高一").isEnabled());
    }

    @Test
    public void withTheLocationOffAtFirstTheIconLocatesAgain() {
        signIn(backend, PHONE);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Both providers are off, so the form's first locate fails and shows the failure text.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        CalligraphyUserInfoActivity form = open(CalligraphyUserInfoActivity.class);
        TextView region = form.findViewById(R.id.addressTv);
        await("the failure shows", () -> "获取位置失败".equals(region.getText().toString()));

        // The user turns the location on and taps the locate icon.
        JobHarness.locateDeviceAt("浙江省", "杭州市", "西湖区");
        // The icon starts a new locate attempt, which now finds the fix set just above.
        tap(form, R.id.getAddressIv);
        await("the region is located", () -> REGION.equals(region.getText().toString()));
    }

    private static Intent poster() {
        // Home action 12: the calligraphy poster.
        return new Intent(RuntimeEnvironment.getApplication(), OvertakePosterActivity.class).putExtra("type", 3);
    }

    private static View withText(View root, String text) {
        // isShown skips hidden views, so a hidden view carrying the same text is not returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                // Depth-first search; the first shown match wins.
                if (found != null) return found;
            }
        }
        return null;
    }
}
