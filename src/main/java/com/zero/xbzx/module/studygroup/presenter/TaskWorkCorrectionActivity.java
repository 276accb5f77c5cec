/*
 * Shows the correction page for one group assignment and lets the student start uploading photos
 * of their work for it. The task id and study group come from the launching intent. The binder
 * (MarkingBinder) reloads the page and task info on every resume, and the view delegate switches
 * paging on and off through the startPolling and stopPolling callbacks. The submit button passes
 * three checks in order before submitGroupWork runs: the quota must not be used up, the task state
 * must be known, and the task must not be finished. submitGroupWork then fills the study group
 * with task fields, gets camera and storage permission, and opens the picture picker.
 */
package com.zero.xbzx.module.studygroup.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.studygroup.presenter2.MarkingBinder;
import com.zero.xbzx.module.studygroup.view.WorkCorrectionFragment;

/**
 * 功 能：拍照上传作业界面.
 */
@SuppressLint("Registered")
public class TaskWorkCorrectionActivity extends AppBaseActivity<WorkCorrectionFragment, MarkingBinder> {

    /**
     * Study group taken from the "task_work_study_group" extra. It may be null, in which case
     * submitGroupWork creates an empty one before filling it.
     */
    private StudyGroup studyGroup;
    private String taskId;

    /**
     * Launches the picker activity through an explicit component in the "com.zero.xbzx.student"
     * package, passing the prepared study group and enterType 0.
     */
    private void openFreeSelectPic() {
        ComponentName cp = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.activitycenter" +
                ".presenter.FreeSelectPicActivity");
        Intent intent = new Intent();
        // The activity is started from the application context rather than from this activity, so
        // the intent needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cp);
        intent.putExtra("enterType", 0);
        intent.putExtra("studyGroup", studyGroup);
        intent.setAction(Intent.ACTION_VIEW);
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    public MarkingBinder getDataBinder() {
        return new MarkingBinder();
    }

    /**
     * Stamps the study group with the current task id, uses the group name as the real name and
     * sets a fixed last-message text. After that it opens the picker right away if all three
     * permissions are already granted. Otherwise it asks for them through the top activity and
     * opens the picker once they are granted.
     */
    public void submitGroupWork() {
        if (studyGroup == null) {
            studyGroup = new StudyGroup();
        }
        studyGroup.setTaskId(taskId);
        studyGroup.setRealname(studyGroup.getGroupName());
        studyGroup.setLastMessage("上传小组作业");
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(), Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openFreeSelectPic();
        } else {
            // Permission requests go through whichever BaseActivity is on top of ActivityStack. If
            // the stack reports none, nothing happens and no message is shown.
            BaseActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？", new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                    @Override
                    public void onGetPermission() {
                        openFreeSelectPic();
                    }

                    @Override
                    public void onPermissionDenied() {
                        Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> this.handleClick(view), R.id.title_layout_back, R.id.work_correction_bottom_submit_work);
    }

    @SuppressLint("NonConstantResourceId")
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.title_layout_back:
                finish();
                break;
            case R.id.work_correction_bottom_submit_work:
                // A used-up quota is checked first, so it blocks submitting even when the task
                // state is unknown or the task is finished.
                if (!mBinder.isUsedUp()) {
                    // finished is a Boolean on the view delegate: null means the task info has not
                    // loaded, true means the task has ended, and false lets the upload go ahead.
                    if (mViewDelegate.finished == null) {
                        ToastUtils.showPlainToast("获取任务状态失败");
                    } else {
                        if (mViewDelegate.finished) {
                            ToastUtils.showPlainToast("任务已结束");
                        } else {
                            submitGroupWork();
                        }
                    }
                } else {
                    // 满了
                    ToastUtils.showPlainToast("作业助批名额已满");
                }
                break;
        }
    }

    @Override
    protected Class<WorkCorrectionFragment> getViewDelegateClass() {
        return WorkCorrectionFragment.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarStyle(false, 0);
        // Both extras are read before initView and before the first onResume, because the polling
        // callbacks and loadPage depend on taskId.
        studyGroup = (StudyGroup) getIntent().getSerializableExtra("task_work_study_group");
        taskId = getIntent().getStringExtra("task_id");
        // Method references to startPolling and stopPolling are handed to the view, so the view
        // decides when paging is on (true) or off (false).
        mViewDelegate.initView(this, this::startPolling, this::stopPolling);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so the list and the task state (including finished)
        // are refreshed after the picker closes.
        mBinder.loadPage(true, taskId);
        mBinder.loadTaskInfo(taskId);
    }

    private void startPolling() {
        mBinder.loadPage(true, taskId);
    }

    private void stopPolling() {
        mBinder.loadPage(false, taskId);
    }
}
