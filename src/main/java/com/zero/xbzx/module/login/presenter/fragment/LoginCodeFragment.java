/*
 * Verification-code step of login. It reads the phone and mode flags from its arguments, starts or
 * resumes a sixty-second resend countdown, and sends the completed code to one of four presenter
 * calls. The mode is checked as bind-phone first, then reset: bind-phone goes to bindPhone or
 * thirdRegister, reset goes to validCode, and every other case goes to register. The countdown
 * resumes from the timestamp in UserPrefs.getCodeDownTime. canResend gates the resend link: each
 * tick clears it, and the timer finishing or being cancelled sets it.
 */
package com.zero.xbzx.module.login.presenter.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.common.utils.KeyboardUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.module.account.LoginPresenter;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.view.LoginCodeView;
import com.zero.xbzx.widget.VerifyEditText;

/**
 * 验证码登录
 */

public class LoginCodeFragment extends AppBaseFragment<LoginCodeView, LoginPresenter> {

    /**
     * Mode flags and data taken from the arguments; without arguments they keep their defaults,
     * which selects plain register mode.
     */
    private boolean isBindPhone;
    private boolean noBindPhoneLogin;
    private boolean isUpdatePwd;
    private String phone;
    private int loginType;
    private String token;
    private CountDownTimer countDownTimer;
    private boolean canResend;

    /**
     * Called by the code input once the full code is entered; it returns early if no presenter is
     * attached.
     */
    private VerifyEditText.VerifyCodeListener verifyCodeListener = new VerifyEditText.VerifyCodeListener() {

        @Override
        public void onInputComplete(String input) {
            if (binder == null) {
                return;
            }
            if (isBindPhone) {
                // Inside bind-phone mode, is_no_bind_phone_login picks bindPhone; otherwise
                // thirdRegister also receives the third-party token and login type.
                if (noBindPhoneLogin) {
                    binder.bindPhone(phone, input);
                } else {
                    binder.thirdRegister(phone, input, token, loginType, getActivity());
                }
            } else if (isUpdatePwd) {
                binder.validCode(phone, input);
            } else {
                // Any earlier loading dialog is dismissed before a new one with the login tip is
                // shown on the top activity, so only one is up while register runs.
                ViewUtils.dismissLoadingDialog();
                ViewUtils.showLoadingDialogWithTip(ActivityStack.getInstance().getTopActivity(), R.string.login_progress);
                binder.register(phone, input);
            }
            if (getActivity() != null) {
                KeyboardUtils.hideKeyboard(getActivity());
            }
        }
    };

    private void onViewClick(View view) {
        if (view.getId() == R.id.timeTv) {
            if (canResend) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // 重新获取验证码
                startCountDown();
                viewDelegate.updateTimeColor(false);
            }
        }
    }

    private void startCountDown() {
        // Worked example: a timestamp saved 20 s ago gives a diff of 20000 and a 40000 ms timer
        // that ticks every second. A timestamp 61 s old, or none (0 or less), requests a new SMS
        // instead and starts no timer here.
        long downTime = UserPrefs.getCodeDownTime();
        long now = System.currentTimeMillis();
        if (0 < downTime) {
            long diff = now - downTime;
            if (diff > 60000L) {
                binder.sendSmsCode(phone);
            } else {
                countDownTimer = new CountDownTimer(60000L - diff, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        canResend = false;
                        viewDelegate.updateCountdown(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        canResend = true;
                        viewDelegate.showResendHint();
                    }
                };
                countDownTimer.start();
            }
        } else {
            binder.sendSmsCode(phone);
        }
    }

    /**
     * Stops the timer and calls onFinish by hand so the resend hint shows at once; canResend is
     * set even when no timer exists.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
        canResend = true;
    }

    /**
     * Runs the same send-or-resume logic as the resend link.
     */
    public void resendCode() {
        startCountDown();
    }

    @Override
    public LoginPresenter getDataBinder() {
        return new LoginPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            phone = getArguments().getString("phone");
            isBindPhone = getArguments().getBoolean("is_bind_phone", false);
            isUpdatePwd = getArguments().getBoolean("is_update_pwd", false);
            loginType = getArguments().getInt("login_type");
            token = getArguments().getString("token");
            noBindPhoneLogin = getArguments().getBoolean("is_no_bind_phone_login", false);
        }
        viewDelegate.setupCodeInput(phone, verifyCodeListener);
        // Runs at every view creation, so a screen rebuilt within the minute resumes the remaining
        // time instead of sending again.
        startCountDown();
        viewDelegate.updateTimeColor(false);
    }

    public void passToLoginActivity(Bundle bundle) {
        if (getActivity() != null && getActivity() instanceof LoginActivity) {
            // The reset flag is added to the caller's own bundle before LoginActivity.onInitView
            // receives it.
            bundle.putBoolean("is_update_pwd", isUpdatePwd);
            ((LoginActivity) getActivity()).onInitView(bundle);
        }
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setDebouncedClickListeners(this::onViewClick, false, R.id.timeTv);
    }

    @Override
    protected Class<LoginCodeView> getViewDelegateClass() {
        return LoginCodeView.class;
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick from updating the delegate after its view is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroyView();
    }
}
