/*
 * Backs the phone-binding screen. initView looks up the phone field, the hint and the login
 * button, and shows which social login is in progress. It then re-checks the number on every edit,
 * so the button is enabled only while the text is a valid phone number. getPhone reads the number
 * back, and submit hands control to the owning fragment.
 */
package com.zero.xbzx.module.login.view;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.module.login.presenter.fragment.BindPhoneFragment;
import com.zero.xbzx.widget.ImageEditText;

public class BindPhoneFragmentView extends FragmentPresenter<BindPhoneFragment> {

    private ImageEditText phoneEdt;

    private TextView hintTv;

    private TextView loginTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bind_phone;
    }

    public String getPhone() {
        return phoneEdt.getPhoneNumber();
    }

    /**
     * Must run before getPhone or any typing, since it looks up the views. A loginType other than
     * 1 or 2 leaves the hint text as the layout defines it.
     */
    public void initView(Context context, int loginType) {
        phoneEdt = (ImageEditText) findView(R.id.phoneEdt);
        loginTv = (TextView) findView(R.id.loginTv);
        hintTv = (TextView) findView(R.id.hintTv);

        // 1: WeChat login, 2: QQ login
        if (loginType == 1) {
            hintTv.setText("您正在使用微信登录");

        } else if (loginType == 2) {
            hintTv.setText("您正在使用QQ登录");

        }
        phoneEdt.setInputType(EditorInfo.TYPE_CLASS_PHONE);

        phoneEdt.setAfterTextChangedListener(s -> {
            updateLoginButton(s);

        });
    }

    private void updateLoginButton(String phone) {
        // The state follows the whole current text, so deleting one digit from a valid number
        // disables the button again.
        loginTv.setEnabled(PhoneUtils.isPhoneNumber(phone));
    }

    public void submit() {
        // With no fragment set, submit does nothing.
        if (fragment != null) {
            fragment.navigateToLogin();

        }

    }
}
