/*
 * Screen for binding or changing a phone number that routes taps on six views to the presenter or
 * the view delegate. Taps send an SMS code, bind the phone with the entered code, open an identity
 * check or verify a password. The change-phone button opens CountDownActivity with request code
 * 1003, and a successful result switches the view into phone-binding mode. The presenter comes
 * from getDataBinder and is disposed when the screen is destroyed.
 */
package com.zero.xbzx.module.login.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account.BindPhonePresenter;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.handler.CountdownHandler;
import com.zero.xbzx.module.login.view.BindPhoneView;

/**
 * 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity<BindPhoneView, BindPhonePresenter> {


    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_navigate_icon) {//返回
            finish();
        } else if (id == R.id.btn_success) {//绑定手机号
            // Phone and code are handed over unchecked; any validation of them happens in the
            // presenter.
            mBinder.bindPhone(mViewDelegate.getPhone(), mViewDelegate, mViewDelegate.getCode(), this);
        } else if (id == R.id.btn_get_verify_code) {//获取验证码
            String phone = mViewDelegate.getPhone();
            // A new CountdownHandler bound to the tapped button is created on each valid tap and
            // passed with the phone to the presenter; an invalid number only shows a toast and
            // sends nothing.
            if (PhoneUtils.isMobileNumber(phone)) {
                TextView view = (TextView) mViewDelegate.findView(R.id.btn_get_verify_code);
                CountdownHandler handler = new CountdownHandler(view);
                mBinder.sendSmsCode(mViewDelegate.getPhone(), handler);
            } else {
                ToastUtils.showPlainToast("手机号不正确");
            }
        } else if (id == R.id.tv_not_phone) {//找回手机号
            mViewDelegate.showIdentityCheck();
        } else if (id == R.id.tv_exchange_phone) {//验证密码
            String password = mViewDelegate.getPassword();
            // An empty password is ignored silently, with no toast.
            if (!TextUtils.isEmpty(password)) {
                mBinder.verifyPassword(password, mViewDelegate);
            }
        } else if (id == R.id.tv_send_change_code) {//点击提交更换验证码
            Intent intent = new Intent(this, CountDownActivity.class);
            // The phone comes from stored preferences, not from the input field.
            intent.putExtra("key_change_phone", UserPrefs.getPhone());
            // Request code 1003 must match the check in onActivityResult, or the binding view
            // never appears.
            startActivityForResult(intent, 1003);
        }

    }

    @Override
    public BindPhonePresenter getDataBinder() {
        return new BindPhonePresenter();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        //绑定监听
        mViewDelegate.setOnClickListeners(v -> handleClick(v), R.id.btn_success, R.id.iv_navigate_icon
                , R.id.btn_get_verify_code, R.id.tv_not_phone, R.id.tv_exchange_phone, R.id.tv_send_change_code);
    }

    @Override
    protected Class<BindPhoneView> getViewDelegateClass() {
        return BindPhoneView.class;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed, so a cancelled return or another request code leaves the view
        // unchanged.
        if (resultCode == RESULT_OK && requestCode == 1003) {
            mViewDelegate.showPhoneBinding(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isBindPhone = getIntent().getBooleanExtra("is_bind_phone", false);
        mViewDelegate.initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposed before super so pending presenter work is dropped while the activity still
        // exists.
        mBinder.dispose();
        super.onDestroy();
    }


}
