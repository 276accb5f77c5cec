/*
 * Drives the student's "my" tab in the main screen and the profile editor it leads to, against a
 * stub backend. Profile data is put on the backend by a direct HTTP PUT, using a token the backend
 * issues, before the app signs in. Later the test reads the profile back from the backend to see
 * what the editor saved. Most entry taps are checked only by the intent they send; the name is the
 * exception, and its profile screen is actually opened and used.
 */
package com.zero.xbzx.module.usecenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.messagecenter.presenter.SystemNoticeActivity;
import com.zero.xbzx.module.money.presenter.StudentCardBagListActivity;
import com.zero.xbzx.module.usercenter.presenter.SettingActivity;
import com.zero.xbzx.module.usercenter.presenter.StudentUserInfoActivity;
import com.zero.xbzx.module.vipuser.presenter.SuperVipHomeActivity;
import com.zero.xbzx.ui.chatview.Constants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.StubBackend;

/**
 * The "my" tab shows the student's name, grade and balance and its entries, which
 * open their screens, and its name opens the profile editor, where the nickname (an empty one is
 * refused) and gender are changed.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentUserCenterFragmentTest {

    private static final String PHONE = "13900000072";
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
    public void myTabShowsTheAccountAndItsNameOpensTheProfileEditor() throws Exception {
        // The account must exist before editProfile asks the backend for a token for it.
        backend.addAccount(PHONE, "secret1");
        // Saved before signIn, so the profile is on the backend when the app signs in. The test
        // expects gender 1 to show as 男 and education 2131 as 高一.
        editProfile(PHONE, "{\"nickname\":\"小红\",\"education\":\"2131\",\"gender\":1}");
        signIn(backend, PHONE);
        // 1250 is compared below through MoneyFormat.formatCent, not as a fixed string.
        JobHarness.recharge(backend, PHONE, 1250, "充值");

        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        // The name and balance are awaited after the tab switch because they load from the
        // backend.
        tap(main, R.id.myTv);
        await("the name", () -> "小红".equals(text(main, R.id.tv_user_name)));
        await("the balance", () -> MoneyFormat.formatCent(1250).equals(text(main, R.id.user_center_balance_tv)));

        // The entries, each with its word, open the card bag, Super VIP and the achievements;
        // the gear and the bell open the settings and the notices.
        assertEquals(StudentCardBagListActivity.class.getName(), opened(main, R.id.card_bag, R.string.control_card_bag));
        assertEquals(SuperVipHomeActivity.class.getName(), opened(main, R.id.super_vip_bar, R.string.control_super_vip));
        assertEquals(StudentSuccessActivity.class.getName(),
                opened(main, R.id.appraise_android, R.string.control_achievements));
        // These two are icons, so there is no word to check, only the screen they open.
        tap(main, R.id.iv_setting);
        assertEquals(SettingActivity.class.getName(), nextScreen().getComponent().getClassName());
        tap(main, R.id.iv_user_notice);
        assertEquals(SystemNoticeActivity.class.getName(), nextScreen().getComponent().getClassName());

        tap(main, R.id.tv_user_name);
        Activity profile = follow(nextScreen());
        assertTrue(profile instanceof StudentUserInfoActivity);
        await("the profile", () -> "小红".equals(text(profile, R.id.edit_user_nick_name)));
        assertEquals("高一", text(profile, R.id.tv_student_grade));
        assertEquals("男", text(profile, R.id.tv_user_gender));

        tap(profile, R.id.rl_edit_nickname);
        // The same nickname dialog takes both attempts, because the empty name leaves it showing.
        Dialog name = dialog();
        ((TextView) name.findViewById(R.id.edit_input_content)).setText("");
        tap(name.findViewById(R.id.tv_text_ok));
        assertTrue("an empty name keeps the dialog open", name.isShowing());
        ((TextView) name.findViewById(R.id.edit_input_content)).setText("小红同学");
        tap(name.findViewById(R.id.tv_text_ok));
        // The new name is awaited on the backend first, and then the screen is checked for the
        // same name.
        await("the new name is saved", () -> "小红同学".equals(profileOf(PHONE).get("nickname").getAsString()));
        assertEquals("小红同学", text(profile, R.id.edit_user_nick_name));

        tap(profile, R.id.rl_edit_user_gender);
        // Picking women saves gender 2, which the screen shows as 女.
        tap(dialog().findViewById(R.id.li_women));
        await("the gender is saved", () -> profileOf(PHONE).get("gender").getAsInt() == 2);
        assertEquals("女", text(profile, R.id.tv_user_gender));
        // Saving the name and gender left the education set before sign-in unchanged.
        assertEquals("2131", profileOf(PHONE).get("education").getAsString());
    }

    @Test
    public void theGroupEntryOpensTheGroupOfTheStudentsStage() throws Exception {
        backend.addAccount("13900000172", "secret1");
        // Only education is set; the test expects 2121 to map the group entry to
        // Constants.STUDENT_JOIN_GROUP_MIDDLE.
        editProfile("13900000172", "{\"education\":\"2121\"}");
        signIn(backend, "13900000172");
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.myTv);
        // A junior-middle (初中) student gets the QQ group of that stage.
        tap(main, R.id.llayout_my_course_home_v2);
        // Only the end of the sent intent's data string is compared.
        assertTrue(nextScreen().getDataString().endsWith(Constants.STUDENT_JOIN_GROUP_MIDDLE));
    }

    /** The tab's entry of that id showing that word, tapped: the screen it opens. */
    private static String opened(Activity main, int id, int word) {
        // find looks for the view with this id showing this word; the assertion tells a missing
        // entry apart from a wrong screen.
        View entry = find(main.getWindow().getDecorView(), id, main.getString(word));
        assertTrue("the entry shows " + main.getString(word), entry != null);
        tap(entry);
        // Returns the launched class name without opening that screen.
        return nextScreen().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static JsonObject profileOf(String phone) {
        // Reads the profile stored on the backend, not the app's copy, so it shows what a save
        // actually reached.
        return backend.userInfo(phone);
    }

    /** The profile a student saved earlier (UserInfoApi.editUserInfo). */
    private static void editProfile(String phone, String json) throws Exception {
        // A PUT of the JSON with a bearer token the backend issues for the phone, the same request
        // the app makes when a student edits the profile.
        Request request = new Request.Builder().url(backend.baseUrl() + "/admin/user/editInfo")
                .header("Authorization", "bearer " + backend.issueToken(phone))
                .put(RequestBody.create(json, MediaType.get("application/json"))).build();
        // try-with-resources closes the response; any code other than 200 fails the test before
        // the app starts.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
