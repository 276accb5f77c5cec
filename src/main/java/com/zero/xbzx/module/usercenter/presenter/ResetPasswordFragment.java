/*
 * Last reset step. It gets the phone number and verification code through its arguments and, on
 * finish, sends the typed password to the binder, then closes the soft keyboard. Its navigation
 * icon finishes the whole reset activity, unlike the back key, which ResetPasswordActivity turns
 * into a return to the first step.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.user.account.RetrievePasswordPresenter;
import com.zero.xbzx.module.account3.RetrievePasswordSetPresenter;
import com.zero.xbzx.ui.chatview.keyboard.utils.EmoticonsKeyboardUtils;

public class ResetPasswordFragment
    extends BaseFragment<RetrievePasswordSetPresenter, RetrievePasswordPresenter> {

  private String phoneNumber;
  private String smsCode;

  /**
   * Both values travel in the arguments so they are restored with the fragment. A null code is
   * stored as is.
   */
  public static ResetPasswordFragment newInstance(String phoneNumber, String code) {
    ResetPasswordFragment smsCodeFragment = new ResetPasswordFragment();

    Bundle bundle = new Bundle();
    bundle.putString("key_phone_number", phoneNumber);
    bundle.putString("key_sms_code", code);
    smsCodeFragment.setArguments(bundle);

    return smsCodeFragment;
  }

  @Override
  protected void onViewReady() {
    mViewDelegate.setOnClickListeners(
        view -> handleClick(view),
        R.id.iv_navigate_icon,
        R.id.tv_retrieve_password_finish,
        R.id.iv_clear_password);
  }

  private void handleClick(View view) {
    int viewId = view.getId();
    if (viewId == R.id.iv_navigate_icon) {
      // The activity is finished only when this fragment is hosted by ResetPasswordActivity.
      if (getActivity() instanceof ResetPasswordActivity) {
        ((ResetPasswordActivity) getActivity()).finish();
      }
    } else if (viewId == R.id.tv_retrieve_password_finish) {
      String password = mViewDelegate.getPassword();
      // A code of "-1" sets the password without phone or code. Any other value, including null,
      // goes through updatePassword with the phone.
      if ("-1".equals(smsCode)) {
        mBinder.setPassword(password);
      } else {
        mBinder.updatePassword(phoneNumber, password, smsCode);
      }
      // The keyboard closes after either call, without waiting for its result.
      EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
    } else if (viewId == R.id.iv_clear_password) {
      mViewDelegate.clearPassword();
    }
  }

  @Override
  protected Class<RetrievePasswordSetPresenter> getPresenterClass() {
    return RetrievePasswordSetPresenter.class;
  }

  @Override
  public RetrievePasswordPresenter createBinder() {
    return new RetrievePasswordPresenter();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = getArguments();
    // Without arguments, phoneNumber and smsCode stay null, which sends finish down the
    // updatePassword path.
    if (bundle != null) {
      phoneNumber = bundle.getString("key_phone_number");
      smsCode = bundle.getString("key_sms_code");
      mViewDelegate.initView(phoneNumber);
    }

  }
}
