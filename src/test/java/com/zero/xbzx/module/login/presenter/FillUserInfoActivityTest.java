/*
 * Drives the profile screen in one signed-in session against a StubBackend started once for the
 * class. Each submit made while a field is still empty is expected to show that field's toast
 * before the field is filled. The avatar step goes through the album and crop activities for
 * result, which pickAvatar answers by hand. The test then waits on the screen's avatarUrl field,
 * which the upload fills off the main thread. The final submit is checked by the screen it opens
 * and by the user record the backend holds.
 */
package com.zero.xbzx.module.login.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.dialog;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.model.enums.Grade;
import com.zero.xbzx.module.PictureDirs;
import com.zero.xbzx.module.account2.UserPrefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubBackend;

/**
 * A student logged in for the first time fills the profile (nickname, gender, avatar
 * from the album, grade); a missing field stops the submit with its own hint, the profile then
 * reaches the backend and the learning-needs guide opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FillUserInfoActivityTest {

    /**
     * The same number signs in and is the key for reading the saved profile back through
     * backend.userInfo.
     */
    private static final String PHONE = "13900000081";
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
    public void fillsTheProfileAfterEachMissingFieldIsPointedOut() throws Exception {
        signIn(backend, PHONE);
        // Cleared first, so the closing isEducationFilled assertion can only pass if the submit
        // sets it.
        UserPrefs.setEducationFilled(false);
        FillUserInfoActivity fill = open(FillUserInfoActivity.class);
        ViewGroup primary = fill.findViewById(R.id.primaryFlow);
        // The grade options arrive after the screen opens, and one of them is tapped below.
        await("the grades", () -> primary.getChildCount() > 0);

        tap(fill, R.id.tv_submit_student_info);
        // With everything empty, the nickname is named first; the next submit names the avatar,
        // since the gender already has a value.
        assertEquals("昵称还没有输入呢~", toast());
        ((TextView) fill.findViewById(R.id.nicknameEdt)).setText("小明同学");
        // A new profile starts on "female" (gender 0 shows as female): the gender needs no pick.
        tap(fill, R.id.tv_submit_student_info);
        assertEquals("上传你的个性头像吧~", toast());
        // Male is picked so that the saved gender reads 1 at the end, unlike the default 0.
        tap(fill, R.id.rl_user_male);
        // The label is kept to compare with the grade name derived from the saved education code.
        TextView grade = (TextView) primary.getChildAt(1);
        String gradeName = grade.getText().toString();
        tap(grade);

        pickAvatar(fill);
        // The wait also ends on a toast containing 失败, so a failed upload stops it early instead
        // of running out the time.
        await("the avatar upload", () -> !android.text.TextUtils.isEmpty(fill.avatarUrl) || toast() != null
                && toast().contains("失败"));
        // The message carries both the URL and the toast, so a failure shows why.
        assertTrue("avatar " + fill.avatarUrl + ", toast " + toast(), fill.avatarUrl.length() >= 5);
        // The uploaded avatar is read back from the stand-in.
        assertTrue(fill.avatarUrl, fill.avatarUrl.startsWith(backend.baseUrl() + "/files/"));
        // A 200 shows the backend serves the stored file at that URL, not merely that a URL string
        // was set.
        assertEquals(200, JobHarness.status(fill.avatarUrl));
        tap(fill, R.id.tv_submit_student_info);

        assertEquals(StudentLabelGuideActivity.class.getName(), nextScreen().getComponent().getClassName());
        JsonObject user = backend.userInfo(PHONE);
        assertEquals("小明同学", user.get("nickname").getAsString());
        // 1 matches the male pick made earlier.
        assertEquals(1, user.get("gender").getAsInt());
        // Grade.getGradeName maps the stored education code back to the label that was tapped.
        assertEquals(gradeName, Grade.getGradeName(user.get("education").getAsString()));
        assertEquals(fill.avatarUrl, user.get("avatar").getAsString());
        assertTrue(UserPrefs.isEducationFilled());
    }

    /** Album -> crop, as the system pickers answer; the cropped file is where the screen reads it. */
    private static void pickAvatar(FillUserInfoActivity fill) throws Exception {
        // Both storage permissions are granted before the tap, as the album option is expected to
        // start ACTION_PICK right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(fill, R.id.iv_avatar_student);
        tap(dialog().findViewById(R.id.tv_photo));
        ShadowActivity screen = shadowOf((Activity) fill);
        ShadowActivity.IntentForResult album = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Answering the pick with RESULT_OK and a media URI is expected to make the screen start
        // the crop step, fetched next.
        screen.receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Runs the result handling queued on the main looper before the crop request is looked up.
        JobHarness.idle();

        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertNotNull(crop);
        // The file must sit where the screen reads the crop result: the picture dir from
        // getXbzxDir on API 24 and up, the app dir below it.
        File dir = new File(Build.VERSION.SDK_INT >= 24 ? PictureDirs.getXbzxDir() : PictureDirs.getAppDir());
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "crop.jpg"))) {
            // Any decodable JPEG serves: a blank 180 by 180 bitmap at quality 90 gives the upload
            // real bytes.
            Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop answer carries no data; the screen takes the file written above.
        screen.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        JobHarness.idle();
        // The pickers were other apps' screens: not the next screen of this job.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            JobHarness.idle();
        }
    }
}
