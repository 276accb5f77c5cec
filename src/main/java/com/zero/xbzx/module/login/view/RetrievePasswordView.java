/*
 * Handles the SMS-code step of password recovery: it shows the masked phone, a code input, a Next
 * button and a resend label. initViews(phone) must run first. It ties Next to the input's
 * completeness flag and keeps the finished code for getCode. About 300 ms later the input takes
 * focus and the soft keyboard is toggled. The caller's timer updates the label through
 * showCountdown and showResendCode.
 */
package com.zero.xbzx.module.login.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.ui.PasswordView;

public class RetrievePasswordView extends BaseLayoutPresenter {
    private TextView nextBtn;
    private PasswordView passwordView;
    private TextView countdownView;
    /**
     * This is set only when the input reports completion. clearPassword does not reset it, so it
     * keeps the last complete code.
     */
    private String code;

    public void clearPassword() {
        passwordView.clearPassword();
        setNextEnabled(false);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the keyboard's state, so calling it while the keyboard is
            // already up hides it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setNextEnabled(boolean enabled) {
        nextBtn.setEnabled(enabled);
    }

    public String getCode() {
        return code;
    }

    private void focusPasswordView() {
        focusInput(passwordView);
    }

    private void focusInput(PasswordView inputView) {
        if (inputView != null) {
            inputView.requestFocus();
            showKeyboard();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_retrieve_password_set_code;
    }

    public void initViews(String phone) {
        nextBtn = (TextView) findView(R.id.tv_retrieve_password_next);
        countdownView = (TextView) findView(R.id.tv_send_verification_countdown);
        TextView maskPhoneView = (TextView) findView(R.id.tv_user_phone);
        if (!TextUtils.isEmpty(phone)) {
            maskPhoneView.setText(ViewUtils.maskPhone(phone));
        }
        setNextEnabled(false);
        passwordView = (PasswordView) findView(R.id.edit_verification_code_);
        passwordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String s, boolean b) {
                setNextEnabled(b);
            }

            @Override
            public void passwordComplete(String password) {
                code = password;
                setNextEnabled(true);
            }

            @Override
            public void keyEnterPress(String s, boolean b) {
                setNextEnabled(b);
            }
        });
        // A Handler built without arguments uses the calling thread's looper, so initViews must
        // run on a looper thread such as the main thread.
        new Handler().postDelayed(() -> {
            focusPasswordView();
        }, 300);
    }

    public void showCountdown(long millisUntilFinished) {
        // Integer division truncates, so 59999 ms displays as 59s.
        countdownView.setText(millisUntilFinished / 1000 + "s后重新获取");
    }

    public void showResendCode() {
        countdownView.setText("重新获取验证码");
    }
}
