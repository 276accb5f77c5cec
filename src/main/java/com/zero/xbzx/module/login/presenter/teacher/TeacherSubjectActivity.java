/*
 * Teacher subject selection screen. The is_edit extra picks which loader fills the delegate, and
 * teacher_identity_type picks the academic code that is sent. Both action buttons check the
 * subject count against limits that depend on SubjectSelectionState, then build a UserLabel. The
 * bottom tool saves it through saveLabel, and the next button submits it through submitLabel. The
 * navigate icon closes the activity.
 */
package com.zero.xbzx.module.login.presenter.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.profile.binder.SubjectDataBinder;
import com.zero.xbzx.module.profile.data.SubjectSelectionState;
import com.zero.xbzx.module.account.session.UserSession;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.delegate.SubjectViewDelegate;

/**
 * 老师科目设置页面，is_edit 为 true 时为编辑模式
 */
public class TeacherSubjectActivity extends BaseActivity<SubjectViewDelegate, SubjectDataBinder> {

    /**
     * Read from the intent in onCreate; bindEventListener reads it on every click.
     */
    private String identityType;
    private String academicType;

    @Override
    protected void bindEventListener() {

        mViewDelegate.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.tv_auxiliary_tool_bottom) {
                //开启标签可选模式
                UserSession.setSubjectSelectable(true);

                // When the selection type is not 1 and answer mode is off, both buttons cap the
                // count at three. Otherwise this button still caps at three but shows a different
                // message.
                int size = mViewDelegate.selectedSubjects.size();
                if (SubjectSelectionState.getSelectionType() != 1 && !SubjectSelectionState.isAnswerMode() && size > 3) {
                    ToastUtils.show("最多只能选三个科目");
                    return;
                }

                // Unlike the next button, which allows up to nine here, this path rejects anything
                // above three. Example: five subjects in answer mode are rejected here but
                // accepted by the next button.
                if ((SubjectSelectionState.getSelectionType() == 1 || SubjectSelectionState.isAnswerMode()) && size > 3) {
                    ToastUtils.show("您已超过最多答题科目");
                    return;
                }

                UserLabel ud = new UserLabel();
                // "大学生" maps to "221", and every other value, including a missing extra, maps to
                // "222". The same mapping is repeated for the next button.
                if ("大学生".equals(identityType)) {
                    academicType = "221";
                } else {
                    academicType = "222";
                }
                ud.setAcademic(academicType);
                ud.setLabels(mViewDelegate.getSelectedLabels());

                mBinder.saveLabel(ud);
            } else if (id == R.id.btn_setting_user_info_next) {

                int size = mViewDelegate.selectedSubjects.size();
                if (SubjectSelectionState.getSelectionType() != 1 && !SubjectSelectionState.isAnswerMode() && size > 3) {
                    ToastUtils.show("最多只能选三个科目");
                    return;
                }

                // Example: with selection type 1, ten subjects are rejected while nine go through
                // to submitLabel.
                if ((SubjectSelectionState.getSelectionType() == 1 || SubjectSelectionState.isAnswerMode()) && size > 9) {
                    ToastUtils.show("最多只能选九个科目");
                    return;
                }

                if ("大学生".equals(identityType)) {
                    academicType = "221";
                } else {
                    academicType = "222";
                }
                UserLabel ud = new UserLabel();
                ud.setAcademic(academicType);
                ud.setLabels(mViewDelegate.getSelectedLabels());

                mBinder.submitLabel(ud);
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.tv_auxiliary_tool_bottom, R.id.btn_setting_user_info_next});
    }

    @Override
    protected Class<SubjectViewDelegate> getViewDelegateClass() {
        return SubjectViewDelegate.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra means not editing, so a fresh load runs. The edit mode is handed to the
        // delegate before either loader runs.
        boolean isEdit = intent.getBooleanExtra("is_edit", false);
        identityType = intent.getStringExtra("teacher_identity_type");
        mViewDelegate.setEditMode(isEdit);
        if (isEdit) {
            mBinder.loadEditData(mViewDelegate);
        } else {
            mBinder.loadData(mViewDelegate);
        }
    }

    @Override
    public SubjectDataBinder getDataBinder() {
        return new SubjectDataBinder();
    }
}
