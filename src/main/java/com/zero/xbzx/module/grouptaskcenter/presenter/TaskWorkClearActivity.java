/*
 * Shows a task's paged work list and its completion detail, and starts an upload of group work.
 * The study group and task id come from the intent. Pull-to-refresh goes back to page 1 and
 * reloads both list and detail, load-more loads the view's current page, and each resume restarts
 * at page 1. An upload click passes the view's taskFinished and uploaded checks, then the camera
 * and storage permissions, and then opens a picture picker in another package with the study group
 * tagged for this task. A work_update event reloads the detail, with the listener kept from
 * onCreate to onDestroy.
 */
package com.zero.xbzx.module.grouptaskcenter.presenter;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zero.xbzx.R;
import com.zero.xbzx.api.activity.mode.StudyGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.AppBaseActivity;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.mvp.permission.PermissionListener;
import com.zero.xbzx.common.mvp.permission.PermissionHelper;
import com.zero.xbzx.common.mvp.presenter.PresenterActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.grouptaskcenter.view.TaskWorkListView;
import com.zero.xbzx.module.studygroup.presenter2.WorkClearPresenter;
import com.zero.xbzx.module.studygroup.presenter.ClearWorkActivity;

public class TaskWorkClearActivity extends AppBaseActivity<TaskWorkListView, WorkClearPresenter> {

    /**
     * Read from the intent in onCreate; prepareWorkUpload substitutes an empty StudyGroup when it
     * is null.
     */
    private StudyGroup studyGroup;
    private String taskId;


    private void onViewClick(View view) {
        if (view.getId() == R.id.custom_title_bar_left_icon) {   //返回
            finish();
        } else if (view.getId() == R.id.tv_upload_works) { //上传作业
            // A null taskFinished means the detail has not loaded, so it is checked before the
            // finished and already-uploaded cases.
            if (mViewDelegate.taskFinished == null) {
                ToastUtils.show("获取任务详情失败");
            } else {
                if (mViewDelegate.taskFinished) {
                    ToastUtils.show("任务已结束");
                } else if (mViewDelegate.uploaded) {
                    ToastUtils.show("你已上传过啦");
                } else {
                    prepareWorkUpload();
                }
            }
        } else if (view.getId() == R.id.custom_title_bar_right_icon) {
            // Opens the clear-work screen with this group's study id.
            Intent intent = new Intent(TaskWorkClearActivity.this, ClearWorkActivity.class);
            intent.putExtra("id", studyGroup.getStudyId());
            startActivity(intent);
        }
    }

    /**
     * Reloads only the detail on a work_update event, not the paged list.
     */
    private EventHandler workUpdateListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            mBinder.loadWorkClearDetail(taskId);
        }

        @Override
        public String getTag() {
            return "work_update";
        }
    };

    /**
     * Refresh callback: resets the view's page to 1 before loading, so the list restarts and the
     * detail is fetched again.
     */
    private void resetAndLoad() {
        mViewDelegate.page = 1;
        mBinder.loadTaskWorkClear( mViewDelegate.page,taskId);
        mBinder.loadWorkClearDetail(taskId);
    }

    /**
     * Load-more callback: loads whatever page number the view currently holds.
     */
    private void reloadPage() {

        mBinder.loadTaskWorkClear( mViewDelegate.page,taskId);
    }

    @Override
    public WorkClearPresenter getDataBinder() {
        return new WorkClearPresenter();
    }

    /**
     * Fills in the task id, copies the group name into realname and sets the last message before
     * the picker receives the group.
     */
    public void prepareWorkUpload() {
        if (studyGroup == null) {
            studyGroup = new StudyGroup();
        }
        studyGroup.setTaskId(taskId);
        studyGroup.setRealname(studyGroup.getGroupName());
        studyGroup.setLastMessage("上传小组作业");
        if (PermissionHelper.hasPermissions(AppContext.getInstance().getContext(),
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openCameraForWork();
        } else {
            // Permission is requested through the top activity on the stack, cast to BaseActivity;
            // if the stack has no top activity, nothing happens.
            PresenterActivity activity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                activity.requestPermission("获取相册需要申请开通系统拍照权限，是否申请开通？",
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                            @Override
                            public void onGetPermission() {
                                openCameraForWork();
                            }

                            @Override
                            public void onPermissionDenied() {
                                Toast.makeText(AppContext.getInstance().getContext(), "拒绝了获取拍照权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        }
    }

    /**
     * Sets type 100 on the group before it goes into the intent. The application context starts
     * the activity, which is why FLAG_ACTIVITY_NEW_TASK is added.
     */
    private void openCameraForWork() {
        ComponentName componentName = new ComponentName("com.zero.xbzx.student", "com.zero.xbzx.module.activitycenter.presenter.FreeSelectPicActivity");
        Intent intent = new Intent();
        studyGroup.setType(100);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        intent.putExtra("is_ordinary_camera", true);
        intent.putExtra("enterType", 0);
        intent.putExtra("studyGroup", studyGroup);
        intent.setAction("android.intent.action.VIEW");
        AppContext.getInstance().getContext().startActivity(intent);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListeners(view -> onViewClick(view),
                R.id.custom_title_bar_left_icon, R.id.tv_upload_works,
                R.id.custom_title_bar_right_icon);
    }

    @Override
    protected Class<TaskWorkListView> getViewDelegateClass() {
        return TaskWorkListView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar handling depends on debug mode.
        if (ConfigFacade.isDebugMode()){
            changeStatusBarTextImgColor(false);
        }else {
            setStatusBarStyle(false,0);
        }

        EventBus.getDefault().register(workUpdateListener);
        studyGroup = (StudyGroup) getIntent().getSerializableExtra("task_work_study_group");
        getIntent().getStringExtra("chat_message");
        taskId = getIntent().getStringExtra("task_id");

        // Only the detail is loaded here; the first list page comes from onResume.
        mBinder.loadWorkClearDetail(taskId);
        mViewDelegate.initView(this, () -> resetAndLoad(), () -> reloadPage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(workUpdateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page resets to 1 on every resume, so returning to the screen always shows the first
        // page again.
        mViewDelegate.page = 1;
        mBinder.loadTaskWorkClear( mViewDelegate.page,taskId);
    }
}
