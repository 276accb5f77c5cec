/*
 * Checks and sends SMS codes for a CountDownActivity, showing the shared loading dialog before
 * each request and dismissing it in every callback. A valid code sets RESULT_OK with an empty
 * Intent and finishes the activity. A send restarts the activity's timer on success and resets it
 * on failure.
 */
package com.zero.xbzx.module.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.presenter.CountDownActivity;
import com.zero.xbzx.module.login.view.BindPhoneFragmentView;

import org.json.JSONException;

public class VerifyCodePresenter extends BaseDataBinder<BindPhoneFragmentView, UserAuthApi> {

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

    /**
     * The caller receives only RESULT_OK and an empty Intent.
     */
    public void validCode(String phone, String code, CountDownActivity activity) {
        LoadingDialogUtils.showLoadingWithMessage("验证中...");
        subscribe(api.validCode(phone, code),
                response -> {
                    LoadingDialogUtils.dismissLoading();
                    String ticket = response.getResult();
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();
                },
                (errorMessage, errorCode) -> onValidCodeFail(errorMessage, errorCode));
    }

    /**
     * 发送短信验证码
     *
     * @param phone    电话
     */
    public void sendSmsCode(String phone, CountDownActivity activity) {

        // An invalid phone returns before any loading dialog or timer change.
        if (!PhoneUtils.isValidPhone(phone)) {
            return;
        }
        LoadingDialogUtils.showLoadingWithMessage("发送中...");

        subscribe(api.sendSmsCode(phone),
                response -> onCodeSentSuccess(activity, response),
                (errorMessage, errorCode) -> onCodeSentFail(activity, errorMessage, errorCode));
    }

    private void onCodeSentSuccess(CountDownActivity activity, ResultResponse<Object> response) throws JSONException {
        LoadingDialogUtils.dismissLoading();
        // The send time is stored even when activity is null.
        UserPrefs.setCodeDownTime(System.currentTimeMillis());
        if(null != response && null != activity){
            // The timer restarts only when both the response and the activity are non-null.
            activity.restartTimer();
        }
        Logger.debug("Register", "send sms code success.");
    }

    private void onCodeSentFail(CountDownActivity activity, String errorMessage, ResultCode errorCode) {
        LoadingDialogUtils.dismissLoading();
        if(null != activity){
            // The timer is reset so the user can request another code.
            activity.resetTimer();
        }
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast("验证码发送失败");
        } else {
            ToastUtils.showToast(errorMessage);
        }
        Logger.debug("Register", "send sms code fail: " + errorMessage);
    }

    private void onValidCodeFail(String errorMessage, ResultCode errorCode) {
        LoadingDialogUtils.dismissLoading();
        ToastUtils.showToast(errorMessage);
        Logger.debug("Register", "send sms code fail: " + errorMessage);
    }
}
