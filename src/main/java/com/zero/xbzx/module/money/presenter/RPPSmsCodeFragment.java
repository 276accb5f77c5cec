/*
 * Second step of the payment-password reset flow: it takes the phone number from its arguments and
 * starts or resumes the SMS cooldown. The next button hands the phone number and view delegate to
 * binder.validatePhone. The resend button only acts while canResend is true; the CountDownTimer
 * clears it on each tick and sets it when it finishes. cancelCountDown runs in onDestroyView so no
 * tick reaches the view afterwards.
 */
package com.zero.xbzx.module.money.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.binder.RetrievePasswordBinder;
import com.zero.xbzx.module.money.view.ResetPayPasswordCodeFragment;

public class RPPSmsCodeFragment extends BaseFragment<ResetPayPasswordCodeFragment, RetrievePasswordBinder> {

    private String phoneNumber;
    private CountDownTimer countDownTimer;
    /**
     * Starts false, so resend stays disabled until a timer finishes or cancelCountDown runs.
     */
    private boolean canResend;

    public static RPPSmsCodeFragment newInstance(String phoneNumber) {
        RPPSmsCodeFragment fragment = new RPPSmsCodeFragment();
        Bundle args = new Bundle();
        // onViewCreated reads this key back; without arguments the fragment never initializes its
        // view or starts the countdown.
        args.putString("key_phone_number", phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }

    private void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_navigate_icon) {
            if (getActivity() instanceof SetPayPasswordActivity) {
                ((SetPayPasswordActivity) getActivity()).popFragment();
            }
        } else if (id == R.id.tv_retrieve_password_next) {
            binder.validatePhone(phoneNumber, presenter);
        } else if (id == R.id.tv_send_verification_countdown && canResend) {
            if (ClickUtils.isFastClick()) {
                return;
            }
            startCountDown();
            presenter.setCountdownColor(false);
        }
    }

    /**
     * Clears the input before requesting, so a previous code is not left in the field after a new
     * one is sent.
     */
    private void sendSmsCode() {
        presenter.clearInput();
        binder.sendSmsCode(phoneNumber, this);
        TimestampLogger.logWithTimestamp("smscodeevent");
    }

    // Continues the 60 s cooldown of a recently sent code; otherwise sends a new code.
    private void startCountDown() {
        long countDownTime = UserPrefs.getCodeDownTime();
        long now = System.currentTimeMillis();

        // Example: a code stored 15 s ago gives elapsed 15000, so the timer runs 45000 ms with a
        // tick each second. Past 60 s, or with no stored time above zero, a new code is sent and
        // no timer is started here.
        if (0L < countDownTime) {
            long elapsed = now - countDownTime;
            if (elapsed > 60000L) {
                sendSmsCode();
                return;
            }
            countDownTimer = new CountDownTimer(60000L - elapsed, 1000L) {
                @Override
                public void onFinish() {
                    canResend = true;
                    ((ResetPayPasswordCodeFragment) presenter).resetCountdown();
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    canResend = false;
                    ((ResetPayPasswordCodeFragment) presenter).updateCountdown(millisUntilFinished);
                }
            };
            countDownTimer.start();
        } else {
            sendSmsCode();
        }
    }

    @Override
    protected void onViewReady() {
        presenter.setOnClickListeners(view -> onViewClick(view), R.id.iv_navigate_icon, R.id.tv_send_verification_countdown, R.id.tv_retrieve_password_next);
    }

    @Override
    protected Class<ResetPayPasswordCodeFragment> getPresenterClass() {
        return ResetPayPasswordCodeFragment.class;
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // CountDownTimer.cancel does not call onFinish, so it is called by hand to set
            // canResend and reset the countdown view.
            countDownTimer.onFinish();
            canResend = true;
        }
    }

    @Override
    public RetrievePasswordBinder createBinder() {
        return new RetrievePasswordBinder();
    }

    @Override
    public void onDestroyView() {
        cancelCountDown();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle b = this.getArguments();
        if (b != null) {
            phoneNumber = b.getString("key_phone_number");
            presenter.initView(phoneNumber);
            startCountDown();
            presenter.setCountdownColor(false);
        }
    }

    public void resumeCountDown() {
        startCountDown();
    }

    public void resetCountDown() {
        // With an existing timer, cancelCountDown sets canResend back to true; with none, it stays
        // false.
        canResend = false;
        cancelCountDown();
        presenter.resetCountdown();
    }
}
