package com.zero.xbzx.module.ai.workanswer.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.photographed;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.question.presenter.SelectPicActivity;
import com.zero.xbzx.widget.AIWorkAnswerKeyBoard;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubBackend;
import stubserver.TeacherCourseRoutes;

/**
 * A photographed question is recognised against the student's grade; the AI explains the
 * knowledge points it tests and answers a follow-up question. A photo that fits no course of the
 * grade is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AIWorkAnswerActivityTest {

    private static final String PHONE = "13800000028";
    private static StubBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = startBackend();
        TeacherCourseRoutes.of(backend).addAiCourse(2, "数学", new int[]{7}, "一元一次方程", "移项", "合并同类项");
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /** The student of the given grade code, as the app keeps it after reading the profile. */
    private static void student(String education) {
        signIn(backend, PHONE);
        JsonObject info = backend.userInfo(PHONE);
        info.addProperty("education", education);
        UserPrefs.saveUserInfo(GsonCreator.getGson().fromJson(info, UserInfo.class));
    }

    private static AIWorkAnswerActivity photograph(String content) throws Exception {
        File photo = File.createTempFile("question", ".jpg");
        Files.write(photo.toPath(), content.getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIWorkAnswerActivity.class);
        intent.putExtra("photo_path", photo.getAbsolutePath());
        return open(AIWorkAnswerActivity.class, intent);
    }

    /** What the answer page was last given, decoded. */
    private static String page(AIWorkAnswerActivity screen) {
        com.tencent.smtt.sdk.WebView web = screen.findViewById(R.id.webView);
        String js = shadowOf((android.webkit.WebView) web.getView()).getLastEvaluatedJavascript();
        try {
            return js == null ? "" : URLDecoder.decode(js, "UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lays out every list in the screen on a tall screen, so they bind their rows. */
    private static android.view.View laidOut(android.view.View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 4000);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                laidOut(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
        return view;
    }

    @Test
    public void photoIsExplainedAndFollowUpAnswered() throws Exception {
        student("2121");
        // The home "AI答疑" entry, shown by the record config the splash reads for this app.
        AppContext.recordConfig = RetrofitHelper.create(UserInfoApi.class)
                .getRecords(1, "83", ConfigFacade.getAppId()).blockingFirst().getResult().get(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewStudentMainActivity main = open(NewStudentMainActivity.class);
        tap(main, R.id.onLineTv);
        tap(main, R.id.aiAnswerTv);
        Intent picker = nextScreen();
        assertEquals(SelectPicActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(4, picker.getIntExtra("question_entrance", -1));
        // Its camera screen: an album photo, cropped, handed on to the answer.
        AIWorkAnswerActivity screen = follow(photographed(picker));
        await("the explanation", () -> page(screen).contains("这是一道数学题，考查"));

        AIWorkAnswerKeyBoard keyboard = screen.findViewById(R.id.keyboard);
        keyboard.getEtChat().setText("一元一次方程 移项 合并同类项 都是什么？");
        tap(keyboard.getBtnSend());
        // The follow-up names one of the question's points, and the AI answers about it.
        await("the follow-up answer", () -> page(screen).contains("关于「"));

        // The question is kept in the answer history, under its subject, with its points.
        AIWorkAnswerRecordActivity history = open(AIWorkAnswerRecordActivity.class);
        await("the record", () -> {
            String shown = text(laidOut(history.getWindow().getDecorView()));
            return shown.contains("数学") && (shown.contains("一元一次方程") || shown.contains("移项")
                    || shown.contains("合并同类项"));
        });
    }

    @Test
    public void photoOfAnotherGradeIsRefused() throws Exception {
        student("2131");
        photograph("F = ma");
        await("the refusal", () -> "识别失败，请确保所拍问题和所在年级吻合".equals(toast()));
    }
}
