/*
 * First step of a teacher profile setup. The user picks a tutor type, and the next button routes
 * on that choice. A type whose value is "221" pushes SettingTutorshipInfoFragment, carrying the
 * chosen TutorBean, onto the back stack. Any other value opens TeacherCertificatingActivity
 * instead. The view delegate is initialised and bound to GradeBinder once the view exists.
 */
package com.zero.xbzx.module.login.presenter.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.profile.binder.GradeBinder;
import com.zero.xbzx.module.login.model.TutorBean;
import com.zero.xbzx.module.login.view.delegate.TutorTypeViewDelegate;
import com.zero.xbzx.module.usercenter.certify.TeacherCertificatingActivity;

public class SettingTutorTypeFragment extends BaseFragment<TutorTypeViewDelegate, GradeBinder> {

    @Override
    protected Class<TutorTypeViewDelegate> getViewDelegateClass() {
        return TutorTypeViewDelegate.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView runs before bindView so the binder works on views that already exist.
        mViewDelegate.initView();
        mBinder.bindView(mViewDelegate);
    }

    @Override
    protected void bindEventListener() {

        // Only the next button is wired; this::viewOnClick filters by view id.
        mViewDelegate.setOnClickListener(this::viewOnClick, new int[]{R.id.btn_setting_tutor_type_next});
    }

    private void viewOnClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_setting_tutor_type_next) {

            TutorBean selectTutorBean = mViewDelegate.getSelectedTutor();
            // The literal is compared on the left, so a null value takes the else branch instead
            // of throwing.
            if ("221".equals(selectTutorBean.getValue())) {
                // getFragmentManager can return null when the fragment is detached; in that case
                // nothing happens.
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    String className = SettingTutorshipInfoFragment.class.getName();
                    Fragment fragment = SettingTutorshipInfoFragment.newInstance(selectTutorBean);
                    if (fragment == null) {
                        fragment = Fragment.instantiate(AppContext.getInstance().getContext(), className);
                    }
                    // The new fragment replaces the content of edit_user_info_content and is added
                    // to the back stack, so back, or the navigate icon's popBackStack in
                    // SettingTutorshipInfoFragment, returns to this screen.
                    fm.beginTransaction()
                            .replace(R.id.edit_user_info_content, fragment)
                            .addToBackStack(null)
                            .commit();
                }
            } else {
                startActivity(new Intent(getContext(), TeacherCertificatingActivity.class));
            }
        }
    }


    @Override
    public GradeBinder getDataBinder() {
        return new GradeBinder();
    }
}
