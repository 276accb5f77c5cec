/*
 * Backs the SMS code step. setupCodeInput shows where the code was sent, connects the code box to
 * the caller's completion listener and raises the keyboard. The owning fragment drives the
 * countdown text through updateCountdown and the resend prompt through enableResend and
 * showResendHint. Other actions are forwarded to the fragment, or to LoginActivity, only when one
 * is attached.
 */
package com.zero.xbzx.module.login.view;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.FragmentPresenter;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.presenter.fragment.LoginCodeFragment;
import com.zero.xbzx.widget.VerifyEditText;

public class LoginCodeView  extends FragmentPresenter<LoginCodeFragment> {

    private TextView timeTv;

    private TextView phoneTv;

    private VerifyEditText codeEdt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login_code;
    }

    public void clearCode() {
        codeEdt.setText("");
    }

    /**
     * Cancels the fragment's countdown, then switches the timer text to the resend prompt.
     */
    public void enableResend() {
        if (fragment != null) {
            fragment.cancelCountDown();

        }
        showResendHint();

    }

    public void onCountdownEnd() {
        if (fragment != null) {
            fragment.resendCode();
        }

    }

    public void backToLogin() {
        // Acts only when the host activity is a LoginActivity; otherwise nothing happens.
        if (fragment != null && fragment.getActivity() instanceof LoginActivity) {
            ((LoginActivity)(fragment.getActivity())).onBackAction();

        }


    }


    /**
     * Must run before updateCountdown, showResendHint or clearCode, since it looks up timeTv and
     * codeEdt.
     */
    public void setupCodeInput(String phone, VerifyEditText.VerifyCodeListener listener) {
        timeTv = (TextView) findView(R.id.timeTv);
        phoneTv = (TextView) findView(R.id.phoneTv);
        phoneTv.setText("已发送至" + phone + "，");
        codeEdt = (VerifyEditText) findView(R.id.code_edt);
        codeEdt.setOnVerifyInputCompleteListener(listener);
        // Failures while raising the keyboard are only logged, so the screen still opens.
        try {
            InputMethodManager imm = (InputMethodManager)codeEdt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            codeEdt.requestFocus();
            if (imm != null) {
                imm.showSoftInput(codeEdt, InputMethodManager.SHOW_FORCED);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public void updateCountdown(long remainMillis) {
        // Integer division truncates; for example, 59999 ms displays as 59s后重新获取.
        timeTv.setText((remainMillis / 1000L) + "s后重新获取");

    }

    public void updateTimeColor(boolean isResend) {
        // Uses a plain color while counting down and the blue color once resending is offered.
        if (!isResend) {
            timeTv.setTextColor(ContextCompat.getColor(timeTv.getContext(), R.color.color_88));

        } else {
            timeTv.setTextColor(ContextCompat.getColor(timeTv.getContext(), R.color.teacher_state_blue));

        }


    }

    public void forwardArguments(Bundle args) {
        if (fragment != null) {
            fragment.passToLoginActivity(args);

        }
    }


    public void showResendHint() {
        updateTimeColor(true);
        timeTv.setText("获取验证码");

    }
}
