/*
 * Final step of the pay password reset flow. It takes the phone number and SMS code from its
 * fragment arguments and shows the phone number in its view. On the finish button it hands both,
 * with the typed password, to the binder. The back icon asks the hosting SetPayPasswordActivity to
 * pop this step.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.module.money.binder.RetrievePasswordBinder;
import com.zero.xbzx.module.money.view.SetPayPasswordFragment;

public class ResetPayPasswordFragment extends BaseFragment<SetPayPasswordFragment, RetrievePasswordBinder> {
    private String phoneNumber, smsCode;

    /**
     * The argument keys must match the ones read in onViewCreated. Keeping the values in the
     * Bundle lets them come back when the system recreates the fragment.
     */
    public static ResetPayPasswordFragment newInstance(String phone, String smsCode) {
        ResetPayPasswordFragment fragment = new ResetPayPasswordFragment();
        Bundle args = new Bundle();
        args.putString("key_phone_number", phone);
        args.putString("key_sms_code", smsCode);
        fragment.setArguments(args);
        return fragment;
    }

    private void handleClick(View v) {
        if (v.getId() == R.id.iv_navigate_icon) {
            // The cast is guarded, so the back icon does nothing when another activity hosts this
            // fragment.
            if (getActivity() instanceof SetPayPasswordActivity) {
                ((SetPayPasswordActivity) getActivity()).popFragment();
            }
        } else if (v.getId() == R.id.tv_set_pay_password_finish) {
            // phoneNumber and smsCode are still null if the fragment was built without arguments.
            mBinder.setPayPassword(phoneNumber, mViewDelegate.getPassword(), smsCode);
        } else if (v.getId() == R.id.iv_clear_password) {
            mViewDelegate.clearPassword();
        }
    }

    @Override
    protected void onViewReady() {
        mViewDelegate.setOnClickListeners(this::handleClick,
                R.id.iv_navigate_icon, R.id.tv_set_pay_password_finish, R.id.iv_clear_password);
    }

    @Override
    protected Class<SetPayPasswordFragment> getPresenterClass() {
        return SetPayPasswordFragment.class;
    }

    @Override
    public RetrievePasswordBinder createBinder() {
        return new RetrievePasswordBinder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and initView is never called with a phone
        // number.
        if (bundle != null) {
            phoneNumber = bundle.getString("key_phone_number");
            smsCode = bundle.getString("key_sms_code");
            mViewDelegate.initView(phoneNumber);
        }
    }
}
