/*
 * First step of the payment-password reset flow: it reads the stored phone number from UserPrefs
 * when the view is created and shows it through the view delegate. Confirming hands that number to
 * the host SetPayPasswordActivity, which shows the SMS-code step.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.binder.RetrievePasswordBinder;
import com.zero.xbzx.module.money.view.ResetPayPasswordCheckPhoneFragment;

public class RPPCheckPhoneFragment extends BaseFragment<ResetPayPasswordCheckPhoneFragment, RetrievePasswordBinder> {

    private String phoneNumber;

    private void onViewClick(View view) {
        int id = view.getId();
        // Back and "no" finish whatever activity is on top of ActivityStack, not necessarily this
        // fragment's host; "ok" does nothing unless the host is a SetPayPasswordActivity.
        if (id == R.id.iv_navigate_icon || id == R.id.tv_check_phone_no) {
            ActivityStack.getInstance().getTopActivity().finish();
        } else if (id == R.id.tv_check_phone_ok && getActivity() instanceof SetPayPasswordActivity) {
            ((SetPayPasswordActivity) getActivity()).showSmsCodeFragment(phoneNumber);
        }
    }

    @Override
    protected void onViewReady() {
        presenter.setOnClickListeners(view -> onViewClick(view), R.id.iv_navigate_icon, R.id.tv_check_phone_no, R.id.tv_check_phone_ok);
    }

    @Override
    protected Class<ResetPayPasswordCheckPhoneFragment> getPresenterClass() {
        return ResetPayPasswordCheckPhoneFragment.class;
    }

    @Override
    public RetrievePasswordBinder createBinder() {
        return new RetrievePasswordBinder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneNumber = UserPrefs.getPhone();
        presenter.showCheckPhoneTips(phoneNumber);
    }
}
