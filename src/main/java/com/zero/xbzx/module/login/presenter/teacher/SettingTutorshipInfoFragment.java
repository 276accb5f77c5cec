/*
 * Second step of the teacher setup. It receives the TutorBean chosen earlier through its
 * arguments, lets the delegate collect the selected tutors and labels, and saves them as one
 * UserLabel through GradeBinder. The navigate icon pops the back stack back to the type screen.
 * The fragment must be created through newInstance, because the save path reads the tutor bean
 * from the arguments.
 */
package com.zero.xbzx.module.login.presenter.teacher;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.profile.binder.GradeBinder;
import com.zero.xbzx.module.login.model.TutorBean;
import com.zero.xbzx.module.login.model.UserLabel;
import com.zero.xbzx.module.login.view.delegate.TutorshipInfoViewDelegate;

public class SettingTutorshipInfoFragment extends BaseFragment<TutorshipInfoViewDelegate, GradeBinder> {

    private TutorBean tutorBean;

    /**
     * Stores the bean as Serializable under the same key that onViewCreated reads, so both ends
     * must change together.
     */
    public static SettingTutorshipInfoFragment newInstance(TutorBean tutorBean) {
        SettingTutorshipInfoFragment fragment = new SettingTutorshipInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("key_tutor_label_obj", tutorBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Class<TutorshipInfoViewDelegate> getViewDelegateClass() {
        return TutorshipInfoViewDelegate.class;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mViewDelegate.initView();
        mBinder.bindView(mViewDelegate);

        // Without arguments tutorBean stays null, and the next button would then throw when it
        // reads getValue.
        Bundle arguments = getArguments();
        if (arguments != null) {
            tutorBean = (TutorBean) arguments.getSerializable("key_tutor_label_obj");
        }
    }


    @Override
    public GradeBinder getDataBinder() {
        return new GradeBinder();
    }

    @Override
    protected void bindEventListener() {

        // One listener serves both ids and dispatches on v.getId().
        mViewDelegate.setOnClickListener(v -> {
            int id = v.getId();
            if (id == R.id.iv_navigate_icon) {
                FragmentManager fm = getFragmentManager();
                if (fm != null) {
                    fm.popBackStack();
                }
            } else if (id == R.id.btn_setting_user_info_next) {

                // The academic value comes from the tutor type picked on the previous screen,
                // while tutors and labels come from this screen's selections.
                UserLabel ud = new UserLabel();
                ud.setAcademic(tutorBean.getValue());
                ud.setTutors(mViewDelegate.getSelectedTutors());
                ud.setLabels(mViewDelegate.getSelectedLabels());

                mBinder.saveLabel(ud);
            }
        }, new int[]{R.id.iv_navigate_icon, R.id.btn_setting_user_info_next});
    }
}
