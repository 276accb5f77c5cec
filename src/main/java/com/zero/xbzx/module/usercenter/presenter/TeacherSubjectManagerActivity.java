/*
 * Lists a teacher's subjects in either a view-only or an editable layout, chosen by an intent
 * flag. Every data load goes through mBinder.loadData on the view. It runs on create, on
 * pull-to-refresh, and when an event arrives under either registered tag. It also runs when the
 * subject page, launched with request code 1001, returns RESULT_OK. When the page was opened
 * during registration, closing it posts a "certification_finish" event.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.prefs.Preferences;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.teacher.TeacherSubjectActivity;
import com.zero.xbzx.module.personal.binder.TeacherSubjectManagerBinder;
import com.zero.xbzx.module.usercenter.view.TeacherSubjectManagerView;

public class TeacherSubjectManagerActivity extends
        BaseActivity<TeacherSubjectManagerView, TeacherSubjectManagerBinder> {

    /**
     * True when launched with "is_register"; makes finish() post the certification event.
     */
    private boolean isRegister;
    /**
     * Read from the "is_viveble" extra; true shows the view panel instead of the edit panel.
     */
    private boolean isViewable;
    private SubmittedAnswerListener submittedAnswerListener;
    /**
     * Raw "teacher_identity" extra; only "大学生" is checked against it, and null counts as the other
     * case.
     */
    private String identityType;
    //测试完成后的监听
    private EventHandler testResultListener = new EventHandler() {
        @Override
        public void onEvent(Event event) {
            if (event != null) { // 接收到科目测试完成的事件，更新科目manager页面的科目
                mBinder.loadData(mViewDelegate);
            }
        }

        @Override
        public String getTag() {
            return "receive_test_result";
        }
    };

    public TeacherSubjectManagerActivity() {
        Preferences.getInstance("guide_subject_settings");
    }

    @Override
    protected Class<TeacherSubjectManagerView> getViewDelegateClass() {
        return TeacherSubjectManagerView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isRegister = getIntent().getBooleanExtra("is_register", false);
        isViewable = getIntent().getBooleanExtra("is_viveble", false);
        mViewDelegate.setOnRefreshListener(() -> mBinder.loadData(mViewDelegate));
        submittedAnswerListener = new SubmittedAnswerListener();
        EventBus.getDefault().register(submittedAnswerListener);
        EventBus.getDefault().register(testResultListener);
        identityType = getIntent().getStringExtra("teacher_identity");
        // View-only mode hides the edit panel and shows the view panel. Edit mode shows the edit
        // panel, hides both the view and view-only panels, and sets the tip about the subject
        // limit.
        if (isViewable) {
            mViewDelegate.editPanel.setVisibility(View.GONE);
            mViewDelegate.viewPanel.setVisibility(View.VISIBLE);
        } else {
            mViewDelegate.editPanel.setVisibility(View.VISIBLE);
            mViewDelegate.viewPanel.setVisibility(View.GONE);
            mViewDelegate.viewOnlyPanel.setVisibility(View.GONE);
            mViewDelegate.tvTip.setText("最多可选择3个科目，至少通过一科测试");
        }
        mBinder.loadData(mViewDelegate);
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setOnClickListener(view -> {
            int viewID = view.getId();
            if (viewID == R.id.iv_navigate_icon) {
                finish();
            } else if (viewID == R.id.tv_auxiliary_tool) {
                // Both buttons open the subject page with request code 1001, so onActivityResult
                // reloads the list when it returns RESULT_OK.
                Intent intent = new Intent(this, TeacherSubjectActivity.class);
                intent.putExtra("is_edit", true);
                startActivityForResult(intent, 1001);
            } else if (viewID == R.id.layout_add_subject) {
                Intent intent = new Intent(this, TeacherSubjectActivity.class);

                // Sends "大学生" and marks the user as not a real teacher. Any other identity,
                // including a missing one, sends "专职老师" and sets real-teacher true. This add path
                // also sets "is_novice".
                if ("大学生".equals(identityType)) {
                    intent.putExtra("teacher_identity_type", "大学生");
                    UserPrefs.setRealTeacher(false);
                } else {
                    intent.putExtra("teacher_identity_type", "专职老师");
                    UserPrefs.setRealTeacher(true);
                }
                intent.putExtra("is_edit", true);
                intent.putExtra("is_novice", true);
                startActivityForResult(intent, 1001);
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.tv_auxiliary_tool, R.id.layout_add_subject});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the listener is only created in onCreate, unlike
        // testResultListener, which exists from construction.
        if (submittedAnswerListener != null) {
            EventBus.getDefault().unregister(submittedAnswerListener);
        }
        EventBus.getDefault().unregister(testResultListener);
    }

    @Override
    public void finish() {
        // Every close path, including the back arrow, goes through here, so the event fires
        // whenever a registration-launched page is closed.
        if (isRegister) {
            EventBus.getDefault().post(new Event("certification_finish", true));
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results leave the list as it is.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            mBinder.loadData(mViewDelegate);
        }
    }

    @Override
    public TeacherSubjectManagerBinder getDataBinder() {
        return new TeacherSubjectManagerBinder();
    }

    public class SubmittedAnswerListener extends EventHandler {

        @Override
        public String getTag() {
            return "submitted_test_answer";
        }

        @Override
        public void onEvent(Event event) {
            // Null events are ignored; any other event on "submitted_test_answer" reloads the
            // subject list.
            if (event == null) {
                return;
            }
            mBinder.loadData(mViewDelegate);
        }
    }
}
