package com.zero.xbzx.module.chat.presenter;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.to.aboomy.pager2banner.Banner;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.home.PublicServiceConfig;
import com.zero.xbzx.api.question.RecordConfig;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.widget.CommIndexEditText;
import com.zero.xbzx.widget.IEmptyRecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubserver.CampaignNoticeRoutes;
import stubserver.StubBackend;

/**
 * Applying for public-welfare tutoring. Too little study time is refused with what is
 * still missing; with enough the application opens, a short learning target is refused, a valid
 * one leads to the applicant's details, located from the device's fix, which need a name and a
 * certificate photo from the picker; the photo is uploaded and the application sent, without its
 * campaign (README). A reviewed application shows its outcome and its campaign's list of those granted.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceActivityTest {

    private static final String PHONE = "13800000053";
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
    public void applyingNeedsStudyTimeATargetAndTheApplicantsDetails() throws Exception {
        signIn(backend, PHONE);
        // A student in 初二 (the profile the app keeps after loading it).
        JsonObject profile = backend.userInfo(PHONE);
        profile.addProperty("education", "2122");
        UserPrefs.saveUserInfo(GsonCreator.getGson().fromJson(profile, UserInfo.class));
        JobHarness.locateDeviceAt("浙江省", "杭州市", "西湖区");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CampaignNoticeRoutes routes = CampaignNoticeRoutes.of(backend);
        String id = routes.addPublicServiceCampaign("乡村助学", "示例基金会", 1, 30, 5000, 20);
        routes.addStudyTime(PHONE, 12 * 60_000L);

        // The home tab shows the campaign; a tap opens it.
        NewStudentMainActivity main = home();
        tap(campaignOnShow(main, id, "进行中"));
        Intent detail = nextScreen();
        assertEquals(id, ((PublicServiceConfig) detail.getParcelableExtra("info")).getId());
        PublicServiceActivity screen = follow(detail);
        TextView apply = screen.findViewById(R.id.applyTv);
        await("the campaign loads", () -> "申请补助".equals(apply.getText().toString()));
        assertTrue(text(screen).contains("剩余20名额"));

        // 12 of the 30 minutes studied.
        tap(apply);
        Dialog refused = awaitDialog("暂不符合申请条件");
        String shown = text(refused.getWindow().getDecorView());
        assertTrue(shown, shown.contains("需在平台累计学习使用30分钟后方可申请\n截止累计时长：12分钟"));
        refused.dismiss();

        routes.addStudyTime(PHONE, 20 * 60_000L);
        tap(apply);
        Intent next = nextScreen();
        assertEquals(id, next.getStringExtra("id"));
        ApplyPublicServiceActivity form = follow(next);

        CommIndexEditText target = form.findViewById(R.id.indexEdit);
        target.getEditText().setText("好好学习");
        tap(form, R.id.submitTv);
        assertEquals("学习目标至少10个字", toast());

        target.getEditText().setText("每天练习数学和英语，期末进入年级前十");
        tap(form, R.id.submitTv);
        await("the details step shows", () -> details(form) != null && details(form).isShown());
        View details = details(form);
        await("the address is located", () -> ("详情地址：" + REGION).equals(
                ((TextView) details.findViewById(R.id.addressTv)).getText().toString()));
        tap(details.findViewById(R.id.submitTv));
        assertEquals("请输入真实姓名", toast());
        ((EditText) details.findViewById(R.id.nameEdit)).setText("李小明");
        ((EditText) details.findViewById(R.id.schoolEdit)).setText("实验中学");
        ((EditText) details.findViewById(R.id.addressEdit)).setText("文一路1号");
        tap(details.findViewById(R.id.submitTv));
        assertEquals("请上传奖状或证书", toast());

        // A certificate from the photo picker.
        RecyclerView photos = details.findViewById(R.id.rewardRecycler);
        tap(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_add));
        Intent picker = nextScreen();
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(certificate().getAbsolutePath()));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
        JobHarness.idle();
        // The picked certificate shows before the add tile.
        assertEquals(2, photos.getAdapter().getItemCount());

        // The photo is uploaded and the application sent; but the form hands the campaign to its
        // details step under a key the code hides (README), so the application names none and is refused.
        tap(details.findViewById(R.id.submitTv));
        await("the application is refused", () -> "活动不存在".equals(toast()));
        assertNull(applicationFor(routes, id));
        assertFalse(form.isFinishing());
    }

    /** A photo of a certificate on the device. */
    private static File certificate() throws Exception {
        File photo = File.createTempFile("certificate", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    @Test
    public void aReviewedApplicationShowsItsOutcome() throws Exception {
        signIn(backend, PHONE);
        CampaignNoticeRoutes routes = CampaignNoticeRoutes.of(backend);
        routes.addStudyTime(PHONE, 60 * 60_000L);
        String granted = routes.addPublicServiceCampaign("山区助学", "示例基金会", 1, 30, 5000, 1);
        String rejected = routes.addPublicServiceCampaign("城市助学", "示例基金会", 1, 30, 3000, 3);
        String grant = apply(granted);
        NewStudentMainActivity main = home();
        View row = campaignOnShow(main, granted, "进行中");
        // Its one place is given while the home tab shows it running.
        routes.reviewApplication(grant, true, null);
        routes.reviewApplication(apply(rejected), false, "证书照片不清晰");

        tap(row);
        Intent detail = nextScreen();
        PublicServiceActivity screen = follow(detail);
        TextView state = screen.findViewById(R.id.receivesSateTv);
        await("the grant shows", () -> "申请成功".equals(state.getText().toString()));
        assertEquals("恭喜你获得" + MoneyFormat.formatCent(5000) + "学豆",
                ((TextView) screen.findViewById(R.id.receiveHintTv)).getText().toString());
        assertTrue(text(screen).contains("已领取(1)"));
        // The grant is announced once: the app confirms having shown it.
        awaitDialog(MoneyFormat.formatCent(5000));
        await("the grant is confirmed", () -> routes.publicServiceApplications().stream()
                .anyMatch(a -> grant.equals(a.get("id").getAsString()) && a.get("flag").getAsInt() == 1));
        // The list of those granted names the applicant.
        tap(screen, R.id.nameListTv);
        IEmptyRecyclerView names = follow(nextScreen()).findViewById(R.id.nameRecycler);
        await("the list of those granted", () -> names.getAdapter() != null && names.getAdapter().getItemCount() == 1);
        assertTrue(JobHarness.rows(names.getRecycler()).contains("李小明"));
        // Back on the home tab the campaign shows as done.
        screen.finish();
        shadowOf(main).receiveResult(detail, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        campaignOnShow(main, granted, "已完成");

        PublicServiceActivity other = open(PublicServiceActivity.class, detailIntent(routes, rejected));
        TextView otherState = other.findViewById(R.id.receivesSateTv);
        await("the refusal shows", () -> "申请失败".equals(otherState.getText().toString()));
        assertEquals("证书照片不清晰，请重新提交",
                ((TextView) other.findViewById(R.id.receiveHintTv)).getText().toString());
    }

    /** The home tab of the main screen, as the app opens it for a signed-in student. */
    private static NewStudentMainActivity home() {
        AppContext.recordConfig = new RecordConfig();
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.onLineTv);
        JobHarness.drawn(main.findViewById(R.id.viewPager));
        return main;
    }

    /** The campaign swiped to in the home tab, once it shows in that state: its card, which a tap opens. */
    private static View campaignOnShow(Activity main, String id, String state) {
        Banner banner = main.findViewById(R.id.publicServiceBanner);
        List<String> ids = new ArrayList<>();
        CampaignNoticeRoutes.of(backend).publicServiceCampaigns().forEach(c -> ids.add(c.get("id").getAsString()));
        await("a campaign " + state, () -> {
            JobHarness.pass(200);
            JobHarness.first(banner, ViewPager2.class).setCurrentItem(ids.indexOf(id), false);
            JobHarness.frame(banner);
            return JobHarness.find(banner, R.id.stateTv, state) != null;
        });
        return JobHarness.row(banner, R.id.stateTv, state);
    }

    /** An application as the app sends it (ApplyPublicServiceApi.applyAssistantship); its id. */
    private static String apply(String campaignId) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("sponsorId", campaignId);
        body.addProperty("target", "每天练习数学和英语，期末进入年级前十");
        body.addProperty("nickname", "李小明");
        body.addProperty("school", "实验中学");
        body.addProperty("education", "2121");
        body.addProperty("city", "浙江省 杭州市 西湖区");
        body.addProperty("address", "文一路1号");
        body.addProperty("imgUrls", backend.baseUrl() + "/files/cert.jpg");
        Request request = new Request.Builder().url(backend.baseUrl() + "/xueba/assistantship/apply")
                .header("Authorization", UserPrefs.getAuthToken())
                .post(RequestBody.create(body.toString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
        List<JsonObject> apps = CampaignNoticeRoutes.of(backend).publicServiceApplications();
        return apps.get(apps.size() - 1).get("id").getAsString();
    }

    /** The application the backend holds for the campaign, or null. */
    private static JsonObject applicationFor(CampaignNoticeRoutes routes, String campaignId) {
        for (JsonObject a : routes.publicServiceApplications()) {
            if (campaignId.equals(a.get("sponsorId").getAsString())) return a;
        }
        return null;
    }

    private static Intent detailIntent(CampaignNoticeRoutes routes, String id) {
        JsonObject campaign = null;
        for (JsonObject c : routes.publicServiceCampaigns()) {
            if (id.equals(c.get("id").getAsString())) campaign = c;
        }
        PublicServiceConfig config = GsonCreator.getGson().fromJson(campaign, PublicServiceConfig.class);
        return new Intent(RuntimeEnvironment.getApplication(), PublicServiceActivity.class).putExtra("info", config);
    }

    private static View details(ApplyPublicServiceActivity form) {
        for (androidx.fragment.app.Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplyPublicServiceFragment) return f.getView();
        }
        return null;
    }

    /** The dialog that shows the text (a loading dialog may show first). */
    private static Dialog awaitDialog(String showing) {
        Dialog[] shown = new Dialog[1];
        await("a dialog with " + showing, () -> (shown[0] = dialog()) != null
                && text(shown[0].getWindow().getDecorView()).contains(showing));
        return shown[0];
    }
}
