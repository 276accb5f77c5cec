/*
 * Drives the verification-code step of resetting the pay password. initView must run first: it
 * finds the views, disables Next, and wires the code entry so that Next follows whether input is
 * complete and the code is stored once entry finishes. The caller pushes countdown ticks through
 * updateCountdown, setCountdownColor and resetCountdown, and reads the result through
 * getVerificationCode.
 */
package com.zero.xbzx.module.money.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.ui.PasswordView;

public class ResetPayPasswordCodeFragment extends BaseLayoutPresenter {

    private PasswordView passwordView;
    private TextView tvNext;
    private TextView tvSendCountDown;
    private String verificationCode;
    @Override
    protected int getLayoutId() {
        return R.layout.layout_reset_pay_password_set_code;
    }

    public void initView(String phone) {
        TextView tvTitle = findView(R.id.tv_title);
        tvSendCountDown = findView(R.id.tv_send_verification_countdown);

        if (ConfigFacade.isDebugMode()) {
            tvTitle.setText("修改提现密码");
        } else {
            tvTitle.setText("修改支付密码");
        }
        tvNext = findView(R.id.tv_retrieve_password_next);
        tvNext.setText("下一步");
        TextView tvTips = findView(R.id.tv_user_phone);
        String text = getContext().getResources().getString(R.string.text_edit_sms_code_tips, phone);
        tvTips.setText(Html.fromHtml(text));

        // Next starts disabled until the code view reports complete input.
        setNextEnabled(false);
        passwordView = findView(R.id.edit_verification_code_);
        passwordView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void keyEnterPress(String password, boolean inputComplete) {
                setNextEnabled(inputComplete);
            }

            @Override
            public void passwordChange(String password, boolean inputComplete) {
                setNextEnabled(inputComplete);
            }

            @Override
            public void passwordComplete(String password) {
                // Only a completed entry is stored, so getVerificationCode returns null until then
                // and still returns the last completed code after clearInput.
                verificationCode = password;
                setNextEnabled(true);
            }
        });

        // Focus and the keyboard are requested 300 ms after initView, not immediately.
        new Handler().postDelayed(this::focusPasswordDelayed, 300);
    }

    private void focusPasswordDelayed() {
        focusPassword(passwordView);
    }

    private void focusPassword(PasswordView editPassword) {
        if (editPassword != null) {
            editPassword.requestFocus();
            showKeyboard();
        }
    }

    private void showKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            // toggleSoftInput flips the keyboard's visibility rather than forcing it to show.
            manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void setNextEnabled(boolean enabled) {
        tvNext.setEnabled(enabled);
    }

    public void updateCountdown(long millisUntilFinished) {
        // Integer division truncates: 59,999 ms shows as 59s, and anything under 1,000 ms shows as
        // 0s.
        long second = millisUntilFinished / 1000;
        tvSendCountDown.setText(second + "s后重新获取");
    }

    public void setCountdownColor(boolean enabled) {
        if (!enabled) {
            tvSendCountDown.setTextColor(ContextCompat.getColor(tvSendCountDown.getContext(),
                    R.color.color_88));
        } else {
            tvSendCountDown.setTextColor(ContextCompat.getColor(tvSendCountDown.getContext(),
                    R.color.teacher_state_blue));
        }
    }

    public void resetCountdown() {
        // Restores the enabled color along with the prompt text.
        setCountdownColor(true);
        tvSendCountDown.setText("获取验证码");
    }

    public PasswordView getPasswordView() {
        return passwordView;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void clearInput() {
        // Empties the entry and disables Next; the stored code is left as it was.
        passwordView.clearPassword();
        setNextEnabled(false);
    }
}
