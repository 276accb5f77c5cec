/*
 * First step of the password reset flow. It shows the phone number held in UserPrefs, and
 * confirming hands that number to ResetPasswordActivity to open the SMS code step. The other
 * action sends a typed password to the binder for checking, and the remaining buttons refresh the
 * password state or close the screen. The number is read once in onViewCreated, so confirm uses
 * whatever UserPrefs held at that moment.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.user.account.RetrievePasswordPresenter;
import com.zero.xbzx.module.account3.ResetPasswordCheckPhonePresenter;

public class RPCheckPhoneFragment
    extends BaseFragment<ResetPasswordCheckPhonePresenter, RetrievePasswordPresenter> {

  private String phoneNumber;

  @Override
  protected void onViewReady() {
    mViewDelegate.setOnClickListeners(
        view -> handleClick(view),
        R.id.iv_navigate_icon,
        R.id.tv_check_phone_no,
        R.id.tv_check_phone_ok,
        R.id.tv_exchange_phone);
  }

  private void handleClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.iv_navigate_icon) {
      // Finishes whatever activity tops the app's ActivityStack, which is the host only while the
      // reset screen is on top.
      ActivityStack.getInstance().getTopActivity().finish();
    } else if (viewId == R.id.tv_check_phone_ok) {
      // Under any other host, confirm does nothing.
      if (getActivity() instanceof ResetPasswordActivity) {
        ((ResetPasswordActivity) getActivity()).showSmsCodeFragment(phoneNumber);
      }
    } else if (viewId == R.id.tv_exchange_phone) {
      String password = mViewDelegate.getPassword();
      // Empty or null input is ignored without feedback.
      if (TextUtils.isEmpty(password)) {
        return;
      }
      mBinder.verifyPassword(password);
    } else if (viewId == R.id.tv_check_phone_no) {
      mViewDelegate.refreshPasswordState();
    }
  }

  @Override
  protected Class<ResetPasswordCheckPhonePresenter> getPresenterClass() {
    return ResetPasswordCheckPhonePresenter.class;
  }

  @Override
  public RetrievePasswordPresenter createBinder() {
    return new RetrievePasswordPresenter();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    phoneNumber = UserPrefs.getPhone();
    mViewDelegate.initView(phoneNumber);

  }
}
