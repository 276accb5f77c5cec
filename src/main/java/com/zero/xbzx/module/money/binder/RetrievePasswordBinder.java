/*
 * Drives the pay-password reset flow: sending an SMS code, checking it, then setting the new
 * password. validatePhone keeps the token the server returns in verifyToken and opens the reset
 * fragment on SetPayPasswordActivity with it, and setPayPassword later sends a token along with
 * the encrypted password. Each step has its own Disposable that also serves as an in-flight flag:
 * a call is ignored while it is non-null, and each of the step's success and failure handlers
 * clears it. Every request runs on the io scheduler, with its handlers on the main thread.
 */
package com.zero.xbzx.module.money.binder;

import android.app.Activity;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.DataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.okhttp.result.ResultUtils;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.money.presenter.RPPSmsCodeFragment;
import com.zero.xbzx.module.money.presenter.SetPayPasswordActivity;
import com.zero.xbzx.module.money.view.ResetPayPasswordCodeFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述: 找回密码
 */
public class RetrievePasswordBinder implements DataBinder {
    /**
     * Non-null while an SMS request is running; repeated taps during that time are ignored.
     */
    private Disposable smsDisposable;
    private Disposable payPasswordDisposable;
    private Disposable validateDisposable;
    /**
     * Token from the last successful validatePhone; a later validation replaces it.
     */
    private String verifyToken;

    /**
     * Runs on the main thread. The loading dialog opened by sendSmsCode is always dismissed here,
     * even when the fragment or response is null.
     */
    private void onSmsSent(RPPSmsCodeFragment fragment, ResultResponse response) {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("RetrievePassword", "send sms code success.");

        if (fragment != null && response != null) {
            // This stream has no processorResult step, so a non-success code arrives here as an
            // ordinary response and is handled as a failure.
            if (response.getCode() == ResultCode.Success) {
                UserPrefs.setCodeDownTime(System.currentTimeMillis());
                fragment.resumeCountDown();

            } else {
                ToastUtils.showToast("发送验证码失败！");
                fragment.resetCountDown();
            }
        }
        smsDisposable = null;
    }

    /**
     * Falls back to the generic failure text when the mapped message is empty.
     */
    private void showSmsError(String message, ResultCode rc) {
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast("发送验证码失败！");
        } else {
            ToastUtils.showToast(message);
        }
        Logger.debug("RetrievePassword", "send sms code fail: " + message);
    }

    private void onSmsFailed(RPPSmsCodeFragment fragment, Throwable e) {
        LoadingDialogUtils.dismissLoading();
        // NetworkUtils turns the throwable into a message and a result code before it is shown.
        NetworkUtils.handleRequestError(e, (errorMsg, type) -> {
            showSmsError(errorMsg, type);
        });

        if (fragment != null) {
            fragment.resetCountDown();
        }
        smsDisposable = null;
    }

    /**
     * encode is the value already encrypted in setPayPassword, so UserPrefs stores the same
     * encrypted form that was sent.
     */
    private void onPasswordSet(String encode,Object o) {
        Logger.debug("RetrievePassword", "loginByPassword success.");
        ToastUtils.showPlainToast("设置成功");

        EventBus.getDefault().post(new Event("pay_password_update_event"));
        UserPrefs.setPassword(encode);

        // The update event is posted before the top activity is closed.
        ActivityStack.getInstance().finishTop();
        payPasswordDisposable = null;
    }

    private void onPasswordSetFailed(Throwable e) {
        Logger.debug("RetrievePassword", "loginByPassword fail: " + e.getMessage());
        ToastUtils.showPlainToast("设置失败");

        payPasswordDisposable = null;
    }

    private void onPhoneValidated(String phoneNumber,ResultResponse resultResponse) {
        Logger.debug("RetrievePassword", "validatePhone success.");
        // Cast to String; this is the token that the reset fragment receives.
        verifyToken = (String) resultResponse.getResult();
        Activity activity = ActivityStack.getInstance().getTopActivity();
        // If the top activity is not a SetPayPasswordActivity, the token is still kept but no
        // fragment is shown.
        if (activity instanceof SetPayPasswordActivity) {
            ((SetPayPasswordActivity) activity).showResetPasswordFragment(phoneNumber, verifyToken);
        }
        validateDisposable = null;
    }

    private void onPhoneValidateFailed(ResetPayPasswordCodeFragment fragment,Throwable e) {
        Logger.debug("RetrievePassword", "validatePhone fail: " + e.getMessage());
        ToastUtils.showPlainToast(e.getMessage());
        // Clears the entered code so the user has to type it again.
        fragment.clearInput();
        validateDisposable = null;
    }
    /**
     * 申请验证码
     */
    public void sendSmsCode(String phoneNumber, RPPSmsCodeFragment fragment) {
        // The loading dialog is shown only when a request actually starts.
        if (smsDisposable == null) {

            LoadingDialogUtils.showLoadingWithMessage("发送中...");
            smsDisposable = RetrofitHelper.create(UserAuthApi.class).sendSmsCode(phoneNumber)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                       onSmsSent(fragment,response);
                    }, e->{
                        onSmsFailed(fragment,e);
                    });
        }
    }

    /**
     * 设置支付密码
     */
    public void setPayPassword(String phoneNumber, String password, String token) {
        if (payPasswordDisposable == null) {
            // Encrypted once here and reused both for the request and in the success handler.
            String encode = AesEncryptor.encrypt(password);
            payPasswordDisposable = RetrofitHelper.create(UserAuthApi.class).setPayPassword(phoneNumber, encode, token)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        onPasswordSet(encode,result);
                    }, e->{
                        onPasswordSetFailed(e);
                    });
        }
    }

    /**
     * 验证验证码
     */
    public void validatePhone(String phoneNumber, ResetPayPasswordCodeFragment fragment) {

        if (validateDisposable == null) {
            // The code is read from the fragment at the moment of the call.
            String code = fragment.getVerificationCode();
            validateDisposable = RetrofitHelper.create(UserAuthApi.class).validCode(phoneNumber, code)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ResultUtils::processorResult)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(initResponse -> {
                        onPhoneValidated(phoneNumber,initResponse);
                    }, e->{
                        onPhoneValidateFailed(fragment,e);
                    });

        }
    }
}
