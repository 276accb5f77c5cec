/*
 * Drives the retrieve and reset password screens: verifying an SMS code for a phone, sending that
 * code, setting a new password, resetting one with phone and code, and checking the current
 * password. Each public method shows a loading dialog and runs a UserAuthApi call on the IO
 * scheduler. The outcome is handled on the main thread, where the callback dismisses the dialog,
 * toasts the result and clears its guard. Code validation and SMS sending go through
 * ResultUtils.processorResult, while the three password calls skip it and branch on the response
 * code themselves. Passwords are AES-encrypted before they are sent, and the encrypted form is
 * what gets stored in UserPrefs.
 */
package com.zero.xbzx.module.user.account;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.account3.RetrievePasswordCodePresenter;
import com.zero.xbzx.module.usercenter.presenter.RPSmsCodeFragment;
import com.zero.xbzx.module.usercenter.presenter.ResetPasswordActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Each flow's subscription field is an in-flight guard that its callbacks set back to null.
 * setPassword and updatePassword share setPasswordSubscription, so only one of the two can run
 * at a time.
 */
public class RetrievePasswordPresenter implements DataBinder {
    private Disposable validatePhoneSubscription;
    private Disposable sendSmsSubscription;
    private Disposable setPasswordSubscription;
    private Disposable verifyPasswordSubscription;
    /**
     * Phone string returned by the last successful code validation; it is written only in
     * onValidatePhoneSuccess.
     */
    private String validatedPhone;

    private void onValidatePhoneError(RetrievePasswordCodePresenter presenter, Throwable e) throws Exception {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("RetrievePassword", "validatePhone fail: " + e.getMessage());

        // The throwable's message is shown as-is, whether it came from the network or from
        // processorResult.
        ToastUtils.showPlainToast(e.getMessage());
        // Clearing the entered code makes the user type a new one before retrying.
        presenter.clearCode();
        validatePhoneSubscription = null;
    }

    private void onValidatePhoneSuccess(Activity codeActivity, String phone, ResultResponse r) throws Exception {
        // 验证成功，跳转到重置密码页
        LoadingDialogUtils.dismissLoading();
        Logger.debug("RetrievePassword", "validatePhone success.");

        // The server result is taken as a String and passed to the reset fragment alongside the
        // phone the user entered.
        String validPhone = (String) r.getResult();
        validatedPhone = validPhone;
        // The switch to the reset fragment happens only when the activity captured at request time
        // is a ResetPasswordActivity; otherwise success just clears the guard.
        if (codeActivity instanceof ResetPasswordActivity) {
            ((ResetPasswordActivity) codeActivity).showResetPasswordFragment(phone, validPhone);
        }
        validatePhoneSubscription = null;
    }

    public void validatePhone(String newPhone, RetrievePasswordCodePresenter presenter) {
        if (validatePhoneSubscription == null) {
            // The code and the top activity are captured before the request, so the callback works
            // with the activity that was on top when validation started.
            String code = presenter.getCode();
            Activity codeActivity = ActivityStack.getInstance().getTopActivity();
            LoadingDialogUtils.showLoadingWithMessage("验证中...");

            validatePhoneSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .validCode(newPhone, code)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onValidatePhoneSuccess(codeActivity, newPhone, r),
                            e -> onValidatePhoneError(presenter, e)
                    );
        }
    }


    private void onSmsCodeError(RPSmsCodeFragment fragment, Throwable e) throws Exception {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("RetrievePassword", "send sms code fail: " + e.getMessage());

        // handleRequestError supplies a message and code for the failure. A non-empty message is
        // toasted; otherwise a generic send-failed text is shown.
        NetworkUtils.handleRequestError(e, (msg,code)->{
            if (!TextUtils.isEmpty(msg))
                ToastUtils.showToast(msg);
            else
                ToastUtils.showToast("发送验证码失败");
        });

        // Resetting the countdown on failure lets the user request a code again; the null check
        // allows callers without a fragment.
        if (fragment != null) {
            fragment.resetCountdown();
        }
        sendSmsSubscription = null;
    }

    private void onSmsCodeSuccess(RPSmsCodeFragment fragment, ResultResponse r) throws Exception {
        LoadingDialogUtils.dismissLoading();
        if (fragment != null) {
            // The send time is saved before the countdown restarts, but only when a fragment was
            // passed; a null fragment leaves the stored time unchanged.
            UserPrefs.setCodeDownTime(System.currentTimeMillis());
            fragment.restartCountdown();
        }
        Logger.debug("RetrievePassword", "send sms code success.");
        sendSmsSubscription = null;
    }

    public void sendSmsCode(String phone, RPSmsCodeFragment fragment) {
        if (sendSmsSubscription == null) {
            LoadingDialogUtils.showLoadingWithMessage("发送中...");
            sendSmsSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .sendSmsCode(phone)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onSmsCodeSuccess(fragment, r),
                            e -> onSmsCodeError(fragment, e)
                    );
        }
    }

    /**
     * Handles transport errors only. A non-200 reply reaches onSetPasswordSuccess instead, because
     * setPassword has no processorResult step.
     */
    private void onSetPasswordError(Throwable e) throws Exception {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("RetrievePassword", "loginByPassword fail: " + e.getMessage());

        ToastUtils.showPlainToast("设置失败");
        setPasswordSubscription = null;
    }

    private void onSetPasswordSuccess(String savePassword, ResultResponse r) throws Exception {
        LoadingDialogUtils.dismissLoading();
        // Code 200 is the only success. Any other code toasts the server message, keeps the screen
        // open and stores nothing.
        if (r.getCode().code() == 200) {
            ToastUtils.showPlainToast("修改登录密码成功");
            Logger.debug("RetrievePassword", "loginByPassword success.");

            //存密码
            UserPrefs.setPassword(savePassword);
            // The screen is closed only after the encrypted password from setPassword has been
            // saved to UserPrefs.
            ActivityStack.getInstance().finishTop();
        } else {
            ToastUtils.showPlainToast(r.getMessage());
        }
        setPasswordSubscription = null;
    }

    /**
     * Same flow as onSetPasswordSuccess with a different success text. It also clears
     * setPasswordSubscription because updatePassword shares that guard.
     */
    private void onUpdatePasswordSuccess(String savePassword, ResultResponse r) throws Exception {
        LoadingDialogUtils.dismissLoading();
        if (r.getCode().code() == 200) {
            Logger.debug("RetrievePassword", "loginByPassword success.");
            ToastUtils.showPlainToast("设置登录密码成功");
            // 存密码
            UserPrefs.setPassword(savePassword);
            ActivityStack.getInstance().finishTop();
        } else {
            ToastUtils.showPlainToast(r.getMessage());
        }
        setPasswordSubscription = null;
    }

    private void onUpdatePasswordError(Throwable e) throws Exception {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("RetrievePassword", "loginByPassword fail: " + e.getMessage());

        ToastUtils.showPlainToast("设置失败");
        setPasswordSubscription = null;
    }

    /**
     * Sends the encrypted password for the current account; a call made while setPassword or
     * updatePassword is in flight is ignored.
     */
    public void setPassword(String password) {
        if (setPasswordSubscription == null) {
            // The same encrypted value is sent and later saved, so the stored password matches
            // what the server received.
            String encryptPassword = AesEncryptor.encrypt(password);
            LoadingDialogUtils.showLoadingWithMessage("修改中...");
            setPasswordSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .setPassword(encryptPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onSetPasswordSuccess(encryptPassword, r),
                            e -> onSetPasswordError(e)
                    );
        }
    }

    /**
     * Resets the password for a phone using the SMS verification code; the password is encrypted
     * as in setPassword.
     */
    public void updatePassword(String phone, String password, String verCode) {
        if (setPasswordSubscription == null) {
            String encryptPassword = AesEncryptor.encrypt(password);
            LoadingDialogUtils.showLoadingWithMessage("设置中...");
            setPasswordSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .updatePassword(phone, encryptPassword, verCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onUpdatePasswordSuccess(encryptPassword, r),
                            e -> onUpdatePasswordError(e)
                    );
        }
    }

    private void onVerifyPasswordError(Throwable e) throws Exception {
        LoadingDialogUtils.dismissLoading();
        // Only a non-empty error message is shown; an empty one produces no toast.
        if (!TextUtils.isEmpty(e.getMessage())){
            ToastUtils.showToast(e.getMessage());
        }
        
        Logger.debug("RetrievePassword", "send sms code fail: " + e.getMessage());
        verifyPasswordSubscription = null;
    }

    private void onVerifyPasswordSuccess(Activity codeActivity, ResultResponse r) throws Exception {
        LoadingDialogUtils.dismissLoading();
        // The guard is cleared before the response code is checked, so a retry is allowed whatever
        // the outcome.
        verifyPasswordSubscription = null;

        // On code 200 the reset fragment opens with the stored phone and the literal -1 in the
        // slot that code validation fills with the server-returned string.
        if (r.getCode().code() == 200) {
            if (codeActivity instanceof ResetPasswordActivity) {
                ((ResetPasswordActivity) codeActivity).showResetPasswordFragment(UserPrefs.getPhone(), "-1");
            }
        } else {
            ToastUtils.showToast(r.getMessage());
        }

    }

	/**
	 * Checks the user's current password, encrypted first, as another way into the reset fragment;
	 * the top activity is captured up front for the success callback.
	 */
	public void verifyPassword(String password) {
        if (verifyPasswordSubscription == null) {
            Activity codeActivity = ActivityStack.getInstance().getTopActivity();
            LoadingDialogUtils.showLoadingWithMessage("确认中...");

            String encryptPassword = AesEncryptor.encrypt(password);
            verifyPasswordSubscription = RetrofitHelper.create(UserAuthApi.class)
                    .verifyByPassword(encryptPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            r -> onVerifyPasswordSuccess(codeActivity, r),
                            e -> onVerifyPasswordError(e)
                    );
        }
	}
}
