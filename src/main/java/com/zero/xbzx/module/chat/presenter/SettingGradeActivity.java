package com.zero.xbzx.module.chat.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.GradeSelectView;
import com.zero.xbzx.module.publicservice.UserLabelPresenter;

/**
 * Grade picker (GradeSelectView). Extras: "grade_data" the current grade name (empty for a first
 * pick), "update" (default true) whether to submit the grade to the server here, "info" unused by
 * the view. In update mode a first pick submits the user label (and opens the main screen), a
 * change edits it; otherwise the chosen UserLabel goes back to the caller as "grade_data".
 */
public class SettingGradeActivity extends BaseActivity<GradeSelectView, UserLabelPresenter> {

    private String gradeData;
    private boolean isUpdateMode;

    @Override
    protected Class<GradeSelectView> getViewDelegateClass() {
        return GradeSelectView.class;
    }

    @Override
    public UserLabelPresenter getDataBinder() {
        return new UserLabelPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gradeData = getIntent().getStringExtra("grade_data");
        isUpdateMode = getIntent().getBooleanExtra("update", true);
        mViewDelegate.init(gradeData, this);
        mViewDelegate.setOnClickListeners(this::onViewClicked, R.id.confirmTv, R.id.llClearGrade);
    }

    private void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.llClearGrade) {
            // Only someone who already has a grade may leave without picking one
            if (!TextUtils.isEmpty(gradeData)) {
                finish();
            }
        } else if (id == R.id.confirmTv) {
            if (TextUtils.isEmpty(mViewDelegate.getGradeValue())) {
                ToastUtils.showToast("请选择年级");
                return;
            }
            UserLabel userLabel = new UserLabel();
            userLabel.setTutors(null);
            userLabel.setAcademic(mViewDelegate.getStage());
            userLabel.setGrades(new String[]{mViewDelegate.getGradeValue()});
            if (isUpdateMode) {
                if (TextUtils.isEmpty(gradeData)) {
                    mBinder.submitUserLabel(userLabel);
                } else {
                    mBinder.editUserLabel(userLabel);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("grade_data", userLabel);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /** Called by the view when no grade tree is cached yet. */
    public void loadGradeData() {
        if (mBinder != null) {
            mBinder.fetchUserLabelTree(mViewDelegate);
        }
    }

    @Override
    protected void onDestroy() {
        mViewDelegate.release();
        super.onDestroy();
    }
}
