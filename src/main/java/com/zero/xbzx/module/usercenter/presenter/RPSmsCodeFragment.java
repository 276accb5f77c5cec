/*
 * Second reset step. It receives the phone number through its arguments, requests an SMS code and
 * runs a 60-second resend countdown, measured from a timestamp read from UserPrefs. onViewCreated
 * reads the number and calls startCountdown, which either resumes the remaining wait or asks the
 * binder to send a new code. cancelCountdown, restartCountdown and resetCountdown are public for
 * outside callers, and getPasswordView exposes the code input to the host's touch check. The next
 * button passes the number and the view delegate to the binder for validation.
 */
package com.zero.xbzx.module.usercenter.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseFragment;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.ClickUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.user.account.RetrievePasswordPresenter;
import com.zero.xbzx.module.account3.RetrievePasswordCodePresenter;
import com.zero.xbzx.ui.PasswordView;

public class RPSmsCodeFragment
    extends BaseFragment<RetrievePasswordCodePresenter, RetrievePasswordPresenter> {

  private String phoneNumber;
  private CountDownTimer countDownTimer;
  /**
   * False until a countdown finishes or is cancelled. Taps on the resend label are ignored before
   * that and while the timer ticks.
   */
  private boolean canResend;

  /**
   * The number travels in the arguments, so it is restored along with the fragment.
   */
  public static RPSmsCodeFragment newInstance(String phoneNumber) {
    RPSmsCodeFragment smsCodeFragment = new RPSmsCodeFragment();

    Bundle bundle = new Bundle();
    bundle.putString("key_phone_number", phoneNumber);
    smsCodeFragment.setArguments(bundle);

    return smsCodeFragment;
  }

  @Override
  protected void onViewReady() {
    mViewDelegate.setOnClickListeners(
        view -> handleClick(view),
        R.id.custom_title_bar_left_icon,
        R.id.tv_send_verification_countdown,
        R.id.tv_retrieve_password_next);
  }

  private void handleClick(View view) {
    // Drops the tap when ClickUtils.isFastClick reports true, so a double tap does not trigger two
    // actions.
    if (ClickUtils.isFastClick()) {
      return;
    }
    int viewId = view.getId();
    if (viewId == R.id.custom_title_bar_left_icon) {
      if (getActivity() instanceof ResetPasswordActivity) {
        ((ResetPasswordActivity) getActivity()).popCurrentFragment();
      }
    } else if (viewId == R.id.tv_retrieve_password_next) {
      mBinder.validatePhone(phoneNumber, mViewDelegate);
    } else if (viewId == R.id.tv_send_verification_countdown) {
      if (canResend) {
        startCountdown();
      }
    }
  }

  @Override
  protected Class<RetrievePasswordCodePresenter> getPresenterClass() {
    return RetrievePasswordCodePresenter.class;
  }

  public void cancelCountdown() {
    if (countDownTimer != null) {
      // onFinish is called by hand because cancel does not call it. That call resets the label and
      // sets canResend. Nothing happens if no timer was ever created.
      countDownTimer.cancel();
      countDownTimer.onFinish();
      canResend = true;
    }
  }

  public void restartCountdown() {
    startCountdown();
  }

  public void resetCountdown() {
    // Clearing the stored time makes the next startCountdown fail the lastTime check and request a
    // fresh code at once.
    cancelCountdown();
    // 清空下
    UserPrefs.setCodeDownTime(0);
  }

  private void startCountdown() {
    long curTime = System.currentTimeMillis();
    long lastTime = UserPrefs.getCodeDownTime();
    // Only a positive stored time from the last 60000 ms resumes the wait. Example: a time 20000
    // ms old gives a 40000 ms timer ticking each second. A zero or older time sends a new request
    // instead.
    if (0 < lastTime && (curTime - lastTime) <= 60 * 1000) {
      countDownTimer =
          new CountDownTimer(60 * 1000 - (curTime - lastTime), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
              canResend = false;
              mViewDelegate.updateCountdown(millisUntilFinished);
            }

            @Override
            public void onFinish() {
              canResend = true;
              mViewDelegate.resetCountdownText();
            }
          };
      countDownTimer.start();
    } else {
      requestSmsCode();
    }
  }

  private void requestSmsCode() {
    mViewDelegate.clearCode();
    TextView countdownTv =
        (TextView) mViewDelegate.findView(R.id.tv_send_verification_countdown);

    // The binder receives the fragment itself along with the number. No countdown is started here.
    mBinder.sendSmsCode(phoneNumber, this);
    TimestampLogger.logWithTimestamp("smscodeevent");
  }

  @Override
  public RetrievePasswordPresenter createBinder() {
    return new RetrievePasswordPresenter();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    Bundle bundle = getArguments();
    // Without arguments, neither the number nor the countdown is set up.
    if (bundle != null) {
      phoneNumber = bundle.getString("key_phone_number");
      mViewDelegate.initView(phoneNumber);
      startCountdown();
    }

  }

  public PasswordView getPasswordView() {
    return mViewDelegate.getCodeView();
  }

  @Override
  public void onDestroyView() {
    // Stopping the timer here keeps later ticks from reaching the delegate after its views are
    // gone.
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    super.onDestroyView();
  }
}
