package com.zero.xbzx.module.studygroup.presenter;

import static com.zero.xbzx.JobHarness.await;
import static com.zero.xbzx.JobHarness.follow;
import static com.zero.xbzx.JobHarness.frame;
import static com.zero.xbzx.JobHarness.nextScreen;
import static com.zero.xbzx.JobHarness.open;
import static com.zero.xbzx.JobHarness.photographed;
import static com.zero.xbzx.JobHarness.row;
import static com.zero.xbzx.JobHarness.signIn;
import static com.zero.xbzx.JobHarness.startBackend;
import static com.zero.xbzx.JobHarness.tap;
import static com.zero.xbzx.JobHarness.text;
import static com.zero.xbzx.JobHarness.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.module.activitycenter.presenter.FreeQuestionActivity;
import com.zero.xbzx.module.activitycenter.presenter.FreeSelectPicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubserver.StubBackend;
import stubserver.StudyGroupRoutes;

/**
 * Group homework correction (作业助批). A member opens a paid task from its card in the
 * group's chat and hands in homework under it (the subject must be picked first); with no 学豆 the
 * payment sends them to recharge and the request stays unpaid; with 学豆 it is paid with the pay
 * password. A corrected request is viewed and accepted from the task's list.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so a list shows several rows at once.
public class TaskWorkCorrectionActivityTest {

    private static final String PHONE = "13800000047";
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
    public void handingInUnderAPaidTaskAsksToRechargeThenACorrectionIsAccepted() throws Exception {
        signIn(backend, PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "作业小组", 200, "212", "助批");
        String paid = groups.addRemarksTask(studyId, 2, 500);
        StudyGroup group = JobHarness.group(studyId);

        // The group's chat, as its message list opens it, shows the task's card, which opens the task.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentGroupChatActivity.class);
        intent.putExtra(StudentGroupChatActivity.myWorkGroupsKey, group);
        View chat = open(StudentGroupChatActivity.class, intent).findViewById(R.id.task_chat_message_recycler);
        await("the task's card", () -> {
            JobHarness.frame(chat);
            return JobHarness.find(chat, R.id.tv_member, "今日作业助批开始啦") != null;
        });
        tap(JobHarness.row(chat, R.id.tv_member, "今日作业助批开始啦").findViewById(R.id.contentLayout));
        Intent card = nextScreen();
        assertEquals(paid, card.getStringExtra("task_id"));
        TaskWorkCorrectionActivity task = follow(card);
        await("the places", () -> "本次作业助批共2个名额，已使用0个".contentEquals(
                ((TextView) task.findViewById(R.id.task_work_quota)).getText()));
        tap(task, R.id.work_correction_bottom_submit_work);
        Intent camera = nextScreen();
        assertEquals(FreeSelectPicActivity.class.getName(), camera.getComponent().getClassName());

        // An album photo through the camera screen and its crop.
        FreeQuestionActivity ask = follow(photographed(camera));
        // A second photo from the add tile, through the camera screen and its crop.
        JobHarness.addPhoto(ask, R.id.recycler_view_select_pic);
        ((TextView) ask.findViewById(R.id.txt_problems_describe)).setText("应用题第4题不会");
        tap(ask, R.id.do_commit);
        assertEquals("请选择该作业所属的科目！", toast());
        tap(find(ask.getWindow().getDecorView(), "数学"));
        tap(ask, R.id.do_commit);
        // Status 0: unpaid. The balance (0) is below the 5 学豆 price, so the app asks to recharge.
        Intent recharge = nextScreen();
        assertEquals("com.zero.xbzx.module.money.presenter.StudentRechargeActivity", recharge.getComponent().getClassName());
        assertEquals("学豆余额不足，请充值！", toast());
        // With 学豆 and a pay password the form hands it in again and pays: a wrong password is refused.
        JobHarness.recharge(backend, PHONE, 800, "充值");
        backend.accountByPhone(PHONE).data.put("payPassword", AesEncryptor.encrypt("135790"));
        tap(ask, R.id.do_commit);
        await("the pay dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.view_password) != null);
        TextView password = ShadowDialog.getLatestDialog().findViewById(R.id.view_password);
        password.setText("111111");
        await("the wrong password is refused", () -> "支付密码错误".equals(toast()));
        tap(JobHarness.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_cancel, "重新输入"));
        password.setText("135790");
        await("paid", () -> "支付成功!".equals(toast()));
        assertEquals(300L, backend.accountByPhone(PHONE).data.get("balance"));
        ask.finish();

        TaskWorkCorrectionActivity again = open(TaskWorkCorrectionActivity.class, correction(paid, group));
        try {
            await("the request in the list", () -> text(again).contains("应用题第4题不会")
                    && text(again).contains("本次作业助批共2个名额，已使用1个"));
        } catch (AssertionError e) {
            throw new AssertionError(text(again) + " / " + backend.requests(), e);
        }
        // The unpaid attempt before the recharge shows in no list: the paid request alone.
        assertEquals(1, JobHarness.first(again.findViewById(R.id.iRecyclerView), RecyclerView.class).getAdapter().getItemCount());

        // The paid request of two photos, corrected by the teacher, is opened from the list and accepted.
        tap(find(again.getWindow().getDecorView(), "应用题第4题不会"));
        groups.correct(nextScreen().getStringExtra("targetId"), "李老师", "第4题先求速度", Collections.emptyList());
        TaskWorkCorrectionActivity list = open(TaskWorkCorrectionActivity.class, correction(paid, group));
        await("the corrected request", () -> text(list).contains("已批阅"));
        View reviewed = row(list.getWindow().getDecorView(), R.id.contentText, "应用题第4题不会");
        assertEquals(2, ((RecyclerView) reviewed.findViewById(R.id.imageList)).getChildCount());
        tap(find(list.getWindow().getDecorView(), "应用题第4题不会"));
        WorkCorrectionDetailActivity detail = follow(nextScreen());
        await("the teacher's correction", () -> text(detail).contains("第4题先求速度"));
        tap(detail, R.id.remarks_work_submit);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.comm_dialog_right_view));
        await("accepted", () -> detail.findViewById(R.id.action_layout).getVisibility() == View.GONE);
    }

    @Test
    public void aTaskWithItsPlacesTakenRefusesMoreHomework() {
        signIn(backend, PHONE);
        backend.addAccount("13800000147", "secret1");
        StudyGroupRoutes groups = StudyGroupRoutes.of(backend);
        String studyId = groups.addGroup(backend.accountByPhone(PHONE).username(), "作业小组二", 200, "212", "助批");
        groups.addMember(studyId, "13800000147");
        String task = groups.addRemarksTask(studyId, 1, 0);
        groups.submitRemarks(task, "13800000147", "物理作业", "212007", "http://img.example/phy.jpg");
        StudyGroup group = new StudyGroup();
        group.setStudyId(studyId);
        group.setType(200);

        TaskWorkCorrectionActivity full = open(TaskWorkCorrectionActivity.class, correction(task, group));
        await("the places", () -> "本次作业助批共1个名额，已使用1个".contentEquals(
                ((TextView) full.findViewById(R.id.task_work_quota)).getText()));
        tap(full, R.id.work_correction_bottom_submit_work);
        assertEquals("作业助批名额已满", toast());
        org.junit.Assert.assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Intent correction(String taskId, StudyGroup group) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskWorkCorrectionActivity.class);
        intent.putExtra("task_id", taskId);
        intent.putExtra("task_work_study_group", group);
        return intent;
    }

    /** The innermost shown view whose text contains the label, or its clickable ancestor row. */
    private static View find(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found.isClickable() || !view.isClickable() ? found : view;
                }
            }
            return null;
        }
        return view instanceof TextView && ((TextView) view).getText().toString().contains(label) ? view : null;
    }
}
