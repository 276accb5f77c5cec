/*
 * Handles the SMS code step of password recovery. initView masks and shows the phone and hooks a
 * listener onto the code view; the listener enables next only for a complete code and records the
 * code when entry completes. initView then focuses the input with the soft keyboard after 300 ms.
 * The countdown text is driven from outside through updateCountdown and resetCountdownText.
 */
package com.zero.xbzx.module.account3;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.base.BaseLayoutPresenter;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.ui.PasswordView;

public class RetrievePasswordCodePresenter extends BaseLayoutPresenter {

    private TextView tvCountdown; // 验证码倒计时
    private PasswordView codeView;// 用户输入的验证码视图
    private TextView btnNext;
    /**
     * Null until the first completed entry, then holds the last completed code; clearCode does not
     * reset it.
     */
    private String code; // 输入的验证码

    @Override
    protected int getLayoutId() {
        return R.layout.layout_retrieve_password_set_code;
    }

    /**
     * 清除验证码
     */
    public void clearCode() {
        // Next is disabled as well, since the cleared view holds no complete code.
        codeView.clearPassword();
        setNextEnabled(false);
    }

    /**
     * 获取验证码输入框对象
     */
    public PasswordView getCodeView() {
        return codeView;
    }

    /**
     * 获取验证码
     */
    public String getCode() {
        return code;
    }

    public void initView(String phone) {
        tvCountdown = findView(R.id.tv_send_verification_countdown);
        btnNext = findView(R.id.tv_retrieve_password_next);

        TextView tvPhone = findView(R.id.tv_user_phone);

        // A null or empty phone leaves the layout's text in place.
        if (!TextUtils.isEmpty(phone)) {
            tvPhone.setText(ViewUtils.maskPhone(phone));
        }

        // 执行验证码输入事件
        codeView = findView(R.id.edit_verification_code_);
        codeView.setPasswordListener(new PasswordView.PasswordListener() {
            @Override
            public void passwordChange(String password, boolean isComplete) {
                setNextEnabled(isComplete);
            }

            @Override
            public void passwordComplete(String password) {
                code = password;
                setNextEnabled(true);
            }

            @Override
            public void keyEnterPress(String password, boolean isComplete) {
                setNextEnabled(isComplete);
            }
        });
        // new Handler() binds to the calling thread's Looper, so initView has to run on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(() -> {
            focusCodeInput();
        }, 300);


    }

    /**
     * Takes milliseconds and shows whole seconds by integer division, e.g. 59999 becomes 59s.
     */
    public void updateCountdown(long l) {
        tvCountdown.setText(l / 1000 + "s后重新获取");
    }

    public void resetCountdownText() {
        tvCountdown.setText("获取验证码");
    }

    private void setNextEnabled(boolean enabled) {
        btnNext.setEnabled(enabled);
    }

    private void focusCodeInput() {
        requestCodeFocus(codeView);
    }

    // 请求输入法的验证码输入焦点
    private void requestCodeFocus(PasswordView codeView) {
        if (codeView != null) {
            codeView.requestFocus();
            showKeyboard(codeView);
        }

    }

    /**
     * SHOW_FORCED asks for the keyboard even without a direct user request; if the service is
     * unavailable, nothing happens.
     */
    private void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }


}
