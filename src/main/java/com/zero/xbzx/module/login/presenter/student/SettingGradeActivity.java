/*
 * Lets the user pick an academic stage and a grade, then submits them or returns them to the
 * caller. In update mode, which is the default, an empty "grade_data" extra means a first
 * submission: it sets the card purchase state and calls submitGrade. Otherwise it calls
 * updateGrade. With "update" false, the UserLabel is handed back under "grade_data" with
 * RESULT_OK.
 */
package com.zero.xbzx.module.login.presenter.student;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.grade.GradeViewDelegate;
import com.zero.xbzx.module.user.binder.GradeBinder;
import com.zero.xbzx.module.user.data.CardPurchaseState;

public class SettingGradeActivity extends BaseActivity<GradeViewDelegate, GradeBinder> {

    /**
     * Replaced in onCreate by the intent extra, which can be null; the TextUtils.isEmpty check
     * treats null like "".
     */
    public String gradeData = "";
    private boolean isUpdateMode;

    @Override
    protected Class<GradeViewDelegate> getViewDelegateClass() {
        return GradeViewDelegate.class;
    }

    @Override
    protected void bindEventListener() {
        mViewDelegate.setClickListener(view -> {
            int id = view.getId();
            if (id == R.id.iv_navigate_icon) {
                finish();
            } else if (id == R.id.btn_setting_user_info_next) {
                UserLabel userLabel = new UserLabel();
                userLabel.setTutors(null);
                userLabel.setAcademic(mViewDelegate.getAcademic());
                // Only one grade is sent, wrapped in a one-element array.
                userLabel.setGrades(new String[]{mViewDelegate.getGrade()});
                if (isUpdateMode) {
                    if (TextUtils.isEmpty(gradeData)) {
                        CardPurchaseState.setState(true);
                        mBinder.submitGrade(userLabel);
                    } else {
                        mBinder.updateGrade(userLabel);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("grade_data", userLabel);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        }, new int[]{R.id.btn_setting_user_info_next, R.id.iv_navigate_icon});
    }

    @Override
    public GradeBinder getDataBinder() {
        return new GradeBinder();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gradeData = getIntent().getStringExtra("grade_data");
        // A missing extra means update mode.
        isUpdateMode = getIntent().getBooleanExtra("update", true);
        mViewDelegate.bindGrade(gradeData, this);
        // A missing "info" extra counts as 1, so the tip view is shown unless the caller passes
        // another value.
        int type = getIntent().getIntExtra("info", 1);
        if (type == 1) {
            mViewDelegate.tipView.setVisibility(View.VISIBLE);
        }
    }

    public void submitGradeSettings() {
        // Passes the view delegate so that the binder's grade loading goes straight into it.
        mBinder.loadGrades(mViewDelegate);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The delegate is released every time the activity stops, not only when it is destroyed.
        mViewDelegate.release();
    }

}
