package com.zero.xbzx.module.grouptaskcenter.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.find;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.idle;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.shoot;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.module.activitycenter.presenter.FreeQuestionActivity;
import com.zero.xbzx.module.activitycenter.presenter.FreeSelectPicActivity;
import com.zero.xbzx.module.grouptaskcenter.view.TaskWorkListView;
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity;
import com.zero.xbzx.module.studygroup.presenter.StudentGroupChatActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;



import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * On the day's homework check-in (作业清零), opened from its card or the task strip in
 * the group's chat, a member photographs the homework and uploads it with a note; the task turns uploaded (a second
 * upload is refused) and the upload shows in the group's day list of the check-in calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskWorkClearActivityTest {

    private static final String PHONE = "13800000048";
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
    public void uploadingTheDaysHomeworkChecksItIn() throws Exception {
        signIn(backend, PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "作业小组", 200, "212", "清零");
        String taskId = groups.addSignTask(studyId, "今天的作业清零啦");

        // The group chat, opened as the group list opens it, shows the day's task on its card and on its
        // task strip; both open it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupChatActivity.class);
        intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, JobHarness.group(studyId));
        View chat = open(StudentGroupChatActivity.class, intent).getWindow().getDecorView();
        await("the day's card and the task strip", () -> {
            frame(chat);
            return find(chat, R.id.timeTv, "今天的作业清零啦") != null
                    && find(chat, R.id.taskHintTv, "正在进行每日作业清零") != null;
        });
        tap(row(chat, R.id.timeTv, "今天的作业清零啦").findViewById(R.id.contentLayout));
        assertEquals(taskId, nextScreen().getStringExtra("task_id"));
        // The task strip opens pulled up to its handle, which drops it.
        tap(chat.findViewById(R.id.toggle_task_shown));
        tap(row(chat, R.id.taskHintTv, "正在进行每日作业清零"));
        Intent opened = nextScreen();
        assertEquals(taskId, opened.getStringExtra("task_id"));
        TaskWorkClearActivity task = follow(opened);
        TextView upload = task.findViewById(R.id.tv_upload_works);
        await("the task state", () -> JobHarness.<TaskWorkListView>viewDelegate(task).taskFinished != null);
        tap(upload);
        Intent camera = nextScreen();
        assertEquals(FreeSelectPicActivity.class.getName(), camera.getComponent().getClassName());

        // The camera (the phone's back one) leaves by its 文字 label for the text form, which refuses a
        // commit without a shot.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        FreeSelectPicActivity shooting = follow(camera);
        // The shutter has its own word; 拍照 names the photo mode alone.
        assertEquals("拍摄", ((TextView) shooting.findViewById(R.id.shutter_button)).getText().toString());
        tap(shooting, R.id.label_text_mode);
        FreeQuestionActivity noShot = follow(nextScreen());
        tap(noShot, R.id.do_commit);
        assertEquals("请拍摄你想要批阅的作业！", toast());
        noShot.finish();
        // A shot: its crop shows the photo over the camera, and 保存 sends it on.
        FreeSelectPicActivity shot = follow(camera);
        shoot(shot, R.id.shutter_button);
        ImageView crop = shot.findViewById(R.id.cropimage);
        assertTrue("the photo's area has a height", crop.getHeight() > 0);
        // This camera's sensor is not turned, so the shot is kept as decoded: the crop still holds a live photo.
        org.junit.Assert.assertFalse(((BitmapDrawable) crop.getDrawable()).getBitmap().isRecycled());
        tap(shot, R.id.save);
        FreeQuestionActivity ask = follow(nextScreen());
        ((TextView) ask.findViewById(R.id.txt_problems_describe)).setText("数学练习册第三页");
        tap(ask, R.id.do_commit);
        await("the upload", ask::isFinishing);
        assertEquals("上传成功!", toast());

        await("the task turns uploaded", () -> "已上传".contentEquals(upload.getText()));
        org.junit.Assert.assertFalse(upload.isEnabled());

        // The calendar opens from the title bar.
        tap(task, R.id.custom_title_bar_right_icon);
        Intent calendar = nextScreen();
        assertEquals(studyId, calendar.getStringExtra("id"));
        ClearWorkActivity month = follow(calendar);
        await("today's upload in the calendar's day list", () -> text(month).contains("数学练习册第三页"));
    }

    /** In the day's uploads a commenter's name opens nothing; 查看全部评论> opens the upload's detail. */
    @Test
    public void onlyTheViewAllRowOfAnUploadsCommentsOpensItsDetail() throws Exception {
        String phone = "13800000482";
        signIn(backend, phone);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(phone).username(), "作业互评组", 200, "212", "清零");
        String taskId = groups.addSignTask(studyId, "今天的作业");
        String jobId = JobHarness.post(backend, phone, "xueba/signGroup/signRequest", "{\"taskId\":\"" + taskId
                + "\",\"description\":\"语文作业\",\"imageUrls\":[\"http://img.example/a.jpg\"]}")
                .getAsJsonObject("result").get("id").getAsString();
        for (int i = 1; i <= 5; i++) {
            JobHarness.post(backend, phone, "socket/interact/comment",
                    "{\"recordId\":\"" + jobId + "\",\"type\":302,\"content\":\"评论" + i + "\"}");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWorkClearActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("task_work_study_group", JobHarness.group(studyId));
        TaskWorkClearActivity task = open(TaskWorkClearActivity.class, intent);
        View screen = task.getWindow().getDecorView();
        await("the upload's comments", () -> {
            frame(screen);
            return find(screen, View.NO_ID, "查看全部评论>") != null;
        });
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens started before the taps below
        }
        ViewGroup comments = row(screen, R.id.tv_work_content, "语文作业").findViewById(R.id.view_comment);
        TextView first = (TextView) comments.getChildAt(0);
        spanOf(first, 0).onClick(first);
        idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextView all = (TextView) find(screen, View.NO_ID, "查看全部评论>");
        spanOf(all, 0).onClick(all);
        Intent detail = nextScreen();
        assertEquals(WorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(jobId, detail.getStringExtra("id"));
    }

    /**
     * The delete icon of the first photo in a full grid of the upload form (three photos, add tile
     * hidden): the photo goes and the add tile takes the freed last slot, and the grid hears of both.
     */
    @Test
    public void aPhotoDeletedFromAFullGridBringsBackTheAddTile() throws Exception {
        String phone = "13800000483";
        signIn(backend, phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(phone).username(), "作业照片组", 200, "212", "清零");
        String taskId = groups.addSignTask(studyId, "三张照片的作业");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWorkClearActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("task_work_study_group", JobHarness.group(studyId));
        TaskWorkClearActivity task = open(TaskWorkClearActivity.class, intent);
        await("the task state", () -> JobHarness.<TaskWorkListView>viewDelegate(task).taskFinished != null);
        tap(task, R.id.tv_upload_works);
        FreeQuestionActivity ask = follow(JobHarness.photographed(nextScreen()));
        JobHarness.addPhoto(ask, R.id.recycler_view_select_pic);
        JobHarness.addPhoto(ask, R.id.recycler_view_select_pic);
        RecyclerView photos = ask.findViewById(R.id.recycler_view_select_pic);
        RecyclerView.Adapter<?> adapter = photos.getAdapter();
        int[] told = JobHarness.itemCountTold(adapter);
        tap(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.im_delete));
        assertEquals(adapter.getItemCount(), told[0]);
        JobHarness.pass(500);
        frame(photos);
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.iv_add).getVisibility());
    }

    private static ClickableSpan spanOf(TextView view, int index) {
        return ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[index];
    }
}
