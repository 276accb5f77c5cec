/*
 * Password step with two modes. In first-password mode it sets a password together with the user's
 * education; in reset mode (is_update_pwd) it updates the password for a phone using a token.
 * onViewCreated reads the arguments. Outside reset mode it also logs in by ticket with the phone
 * and token before any password is typed. skipSettingAndFinish and finishPage both save the user
 * role and close the host activity, but finishPage skips the role in reset mode.
 */
package com.zero.xbzx.module.login.presenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.stats.StatEventReporter;
import com.zero.xbzx.module.account.UserAuthPresenter;
import com.zero.xbzx.module.login.view.CreatePasswordView;

/**
 * 设置密码
 */

public class CreatePasswordFragment extends AppBaseFragment<CreatePasswordView, UserAuthPresenter> {

    /**
     * These four stay null or false when there are no arguments, and that case runs as
     * first-password mode.
     */
    private String userEducation;
    private String phone;
    private String token;
    private boolean isUpdatePwd;

    private void onViewClick(View view) {
        if (view.getId() == R.id.laterSettingTv) {
            skipSettingAndFinish();
        } else if (view.getId() == R.id.okTv) {
            // Neither presenter call is made unless both password fields match; a mismatch only
            // shows a toast.
            if (viewDelegate.isPasswordMatch()) {
                if (isUpdatePwd) {
                    // 设置新密码
                    binder.updatePassword(phone, viewDelegate.getPassword(), token);
                } else {
                    // 设置密码
                    binder.setPassword(viewDelegate.getPassword(), userEducation);
                }
            } else {
                viewDelegate.showToast("两次输入的密码不一致");
            }
        }
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setDebouncedClickListeners(this::onViewClick, false, R.id.laterSettingTv, R.id.okTv);
    }

    @Override
    protected Class<CreatePasswordView> getViewDelegateClass() {
        return CreatePasswordView.class;
    }

    @Override
    public UserAuthPresenter getDataBinder() {
        return new UserAuthPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            userEducation = getArguments().getString("user_education");
            phone = getArguments().getString("phone");
            token = getArguments().getString("token");
            isUpdatePwd = getArguments().getBoolean("is_update_pwd", false);
        }
        viewDelegate.initViews();

        if (isUpdatePwd) {
            // Reset mode hides the "later" option, so skipSettingAndFinish can only be reached in
            // first-password mode.
            viewDelegate.hideLaterSetting();
        } else {
            binder.loginByTicket(phone, token, false);
        }
    }

    /**
     * 跳过设置
     */
    public void skipSettingAndFinish() {
        // Reports stats id 102 and still saves the role, although no password was set.
        StatEventReporter.reportEvent(102);
        binder.saveUserRole(userEducation);
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 完成页面
     */
    public void finishPage() {
        if (!isUpdatePwd) {
            binder.saveUserRole(userEducation);
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
