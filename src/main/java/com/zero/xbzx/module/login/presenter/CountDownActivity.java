/*
 * Verification-code screen for changing the phone, using the number passed in the key_change_phone
 * extra. On start and on each resend tap, startTimer checks a send time stored in UserPrefs. If
 * that time is within the last 60 seconds, it resumes a countdown for the remainder; otherwise it
 * asks the presenter for a new SMS code. Next sends the entered code to the presenter for
 * validation. cancelTimer ends the countdown early, showing the resend state, and runs again on
 * destroy.
 */
package com.zero.xbzx.module.login.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.zero.xbzx.R;
import com.zero.xbzx.common.mvp.BaseActivity;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.module.account.VerifyCodePresenter;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.view.RetrievePasswordView;

/**
 * 更换手机号倒计时
 */
public class CountDownActivity extends BaseActivity<RetrievePasswordView, VerifyCodePresenter> {


    private String changePhone;
    /**
     * 用于控制再次发送验证码时长
     */
    private CountDownTimer countDownTimer;
    /**
     * Set false on every tick and true when the countdown ends, whether naturally or through
     * cancelTimer.
     */
    private boolean timerFinished;

    private void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.custom_title_bar_left_icon) {//返回
            finish();
        } else if (id == R.id.tv_send_verification_countdown) {//重新发送验证码
            // Within the 60-second window this only resumes the countdown and sends no new code.
            startTimer();
        } else if (id == R.id.tv_retrieve_password_next) {//下一步---验证验证码
            // Passes this activity along with the stored phone and the entered code.
            mBinder.validCode(changePhone, mViewDelegate.getCode(), this);
        }
    }

    private void sendSmsCode() {
        // Clears the code input before requesting a new code; no countdown is started here.
        mViewDelegate.clearPassword();
        mBinder.sendSmsCode(changePhone, this);
        TimestampLogger.logWithTimestamp("smscodeevent");
    }

    private void startTimer() {
        // A stored epoch-millisecond send time; zero or less means no code has been sent yet.
        long downTime = UserPrefs.getCodeDownTime();
        long millisInFuture = System.currentTimeMillis();
        if (0 < downTime) {//之前执行过
            // Example: a code sent 20,000 ms ago gives a 40,000 ms timer ticking each second;
            // exactly 60,000 ms still counts as inside the window.
            if (millisInFuture - downTime <= 60000) {
                // Cancelling the old timer keeps two timers from updating the label at once.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                countDownTimer = new CountDownTimer(60000 - (millisInFuture - downTime), 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        timerFinished = false;
                        // Guarded because ticks can arrive while the view delegate is absent.
                        if (mViewDelegate != null) {
                            mViewDelegate.showCountdown(millisUntilFinished);
                        }
                    }

                    @Override
                    public void onFinish() {
                        timerFinished = true;
                        if (mViewDelegate != null) {
                            mViewDelegate.showResendCode();
                        }
                    }
                };
                countDownTimer.start();
            } else {//时长执行完成
                sendSmsCode();
            }
        } else {//第一次，重新发送
            sendSmsCode();
        }
    }

    @Override
    public VerifyCodePresenter getDataBinder() {
        return new VerifyCodePresenter();
    }

    /**
     * Ends the countdown early; showResendCode also runs inside cancelTimer through onFinish.
     */
    public void resetTimer() {
        cancelTimer();
        mViewDelegate.showResendCode();
    }

    public void restartTimer() {
        startTimer();
    }

    @Override
    protected void bindEventListener() {
        super.bindEventListener();
        mViewDelegate.setOnClickListeners(v -> handleClick(v)
                , R.id.tv_send_verification_countdown
                , R.id.custom_title_bar_left_icon, R.id.tv_retrieve_password_next);
    }

    public void cancelTimer() {
        if (countDownTimer != null) {
            // CountDownTimer.cancel does not call onFinish, so it is called here to set
            // timerFinished and show the resend state; with no timer this does nothing.
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    @Override
    protected Class<RetrievePasswordView> getViewDelegateClass() {
        return RetrievePasswordView.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null if the extra is missing, and it is passed as-is to the view and the
        // presenter.
        this.changePhone = getIntent().getStringExtra("key_change_phone");
        mViewDelegate.initViews(changePhone);
        startTimer();
    }

    @Override
    protected void onDestroy() {
        mBinder.dispose();
        // Runs after the presenter is disposed; onFinish still reaches the view delegate if it is
        // non-null.
        cancelTimer();
        super.onDestroy();
    }


}
