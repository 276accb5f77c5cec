/*
 * Deprecated single-screen version of teacher subject selection. The delegate starts outside edit
 * mode and is bound to GradeBinder. The next button rejects more than three selected subjects with
 * a toast; otherwise it saves the labels with academic code "221" through saveLabel. The navigate
 * icon finishes the hosting activity.
 */
package com.zero.xbzx.module.login.presenter.teacher;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.profile.binder.GradeBinder;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.delegate.SubjectViewDelegate;

@Deprecated
public class TeacherSubjectFragment extends BaseFragment<SubjectViewDelegate, GradeBinder> {


    @Override
    protected Class<SubjectViewDelegate> getViewDelegateClass() {
        return SubjectViewDelegate.class;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Edit mode is switched off before binding, so the binder sees a fresh selection.
        mViewDelegate.setEditMode(false);
        mBinder.bindView(mViewDelegate);
    }

    @Override
    protected void bindEventListener() {

        mViewDelegate.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                // getActivity is null once the fragment is detached, and the check avoids a crash
                // then.
                if (getActivity() != null)
                    getActivity().finish();

            } else if (id == R.id.btn_setting_user_info_next) {
                // The cap applies regardless of any selection state. Example: four subjects show
                // the toast and nothing is saved.
                if (mViewDelegate.selectedSubjects.size() > 3) {
                    ToastUtils.show("最多只能选三个科目");
                } else {
                    UserLabel ud = new UserLabel();
                    // The academic code is fixed here rather than taken from a chosen type or
                    // identity.
                    ud.setAcademic("221");
                    ud.setLabels(mViewDelegate.getSelectedLabels());

                    mBinder.saveLabel(ud);
                }
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.btn_setting_user_info_next});
    }


    @Override
    public GradeBinder getDataBinder() {
        return new GradeBinder();
    }
}
