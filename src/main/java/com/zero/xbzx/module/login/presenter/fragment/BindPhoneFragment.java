/*
 * Phone-binding step: its login button either has the presenter check whether the entered number
 * exists, or, in debug mode, skips that check and passes the number straight to LoginActivity.
 * navigateToLogin builds the bundle that LoginActivity.onRestoreData receives.
 */
package com.zero.xbzx.module.login.presenter.fragment;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account.BindPhonePresenter;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.view.BindPhoneFragmentView;

/**
 * 绑定手机号
 */

public class BindPhoneFragment extends AppBaseFragment<BindPhoneFragmentView, BindPhonePresenter> {

    @Override
    public BindPhonePresenter getDataBinder() {
        return new BindPhonePresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // login_type is 0 when the fragment was created without arguments.
        int loginType = getArguments() != null ? getArguments().getInt("login_type") : 0;
        viewDelegate.initView(getContext(), loginType);
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setDebouncedClickListeners(this::onLoginClick, false, R.id.loginTv);
    }

    @Override
    protected Class<BindPhoneFragmentView> getViewDelegateClass() {
        return BindPhoneFragmentView.class;
    }

    private void onLoginClick(View view) {
        // A second guard on top of the debounced listener, so a fast repeat tap is dropped.
        if (ClickUtils.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.loginTv) {
            if (ConfigFacade.isDebugMode()) {
                navigateToLogin();
            } else {
                binder.checkPhoneExist(viewDelegate.getPhone());
            }
        }
    }

    /**
     * 将手机号和页面参数交给 LoginActivity
     */
    public void navigateToLogin() {
        // Under any other host activity this method does nothing.
        if (getActivity() instanceof LoginActivity) {
            // is_bind_phone and phone are written first and all fragment arguments are copied
            // after them, so an argument with either key replaces these values.
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_bind_phone", true);
            bundle.putString("phone", viewDelegate.getPhone());
            if (getArguments() != null) {
                bundle.putAll(getArguments());
            }
            ((LoginActivity) getActivity()).onRestoreData(bundle);
        }
    }

    public void onBindCompleted() {
    }
}
