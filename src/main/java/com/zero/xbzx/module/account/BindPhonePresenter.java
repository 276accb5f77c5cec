/*
 * Drives a phone-binding screen through four server requests: checking whether a phone is already
 * taken, verifying the password, sending an SMS code and binding the phone. Each request goes
 * through subscribe with a success and a failure callback. Those callbacks update the attached
 * view, the shared loading dialog, toasts or a modal dialog. The callback field is the only shared
 * state. sendSmsCode sets it, and the bind-failure paths read it, so a bind failure can stop a
 * countdown only after sendSmsCode has passed the phone check on this presenter.
 */
package com.zero.xbzx.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.LoadingDialogUtils;
import com.zero.xbzx.common.utils.PhoneUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.handler.CountdownHandler;
import com.zero.xbzx.module.login.model.RegisterResponse;
import com.zero.xbzx.module.login.view.BindPhoneView;
import com.zero.xbzx.module.login.view.BindPhoneFragmentView;
import com.zero.xbzx.widget.StyledDialog;

import org.json.JSONException;

public class BindPhonePresenter extends BaseDataBinder<BindPhoneFragmentView, UserAuthApi> {

    /**
     * Countdown handler from the last sendSmsCode call that passed the phone check. It stays null
     * until then. The bind-failure paths use it to stop the countdown.
     */
    private CountdownHandler callback;

    /**
     * Supplies a Retrofit-backed UserAuthApi built by RetrofitHelper for the requests below.
     */
    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

    /**
     * The loading indicator is hidden on both outcomes. A true answer from the server opens the
     * already-bound dialog, and false lets the view call submit to continue.
     */
    public void checkPhoneExist(String phone) {
        if (view != null) {
            view.showLoading("手机号验证中...");
        }
        subscribe(api.phoneExist(phone),
                response -> onPhoneExistSuccess(phone, response),
                (errorMessage, errorCode) -> onPhoneExistFail(errorMessage, errorCode));
    }

    private void onPhoneExistSuccess(String phone, ResultResponse<Boolean> response) throws JSONException {
        if (view != null) {
            view.hideLoading();
            // The Boolean result is unboxed here; true means another account already holds this
            // phone.
            if (response.getResult()) {
                showLoginFailDialog(view.getContext(), phone);
            } else {
                view.submit();
            }
        }
    }

    private void onPhoneExistFail(String errorMessage, ResultCode errorCode) {
        if (view != null) {
            view.hideLoading();
            // A null or empty server message falls back to the generic verification-failed text.
            if (TextUtils.isEmpty(errorMessage)) {
                view.showMessage("手机号验证失败");
            } else {
                view.showMessage(errorMessage);
            }
        }
    }

    /**
     * The local view shadows the presenter's view field. The cancel button is hidden so only OK
     * remains, and OK, back or an outside touch all just dismiss.
     */
    private void showLoginFailDialog(Context context, String phone) {
        final Dialog dialog = new StyledDialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);

        TextView tv_tip = view.findViewById(R.id.tv_tip);

        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_ok = view.findViewById(R.id.tv_ok);
        tv_tip.setText("登录失败");
        String content = "手机号" + phone + "已经被其他账户绑定过，换个手机号试试！";
        tv_content.setText(content);

        tv_cancle.setVisibility(View.GONE);
        tv_ok.setText("确定");
        tv_ok.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Only the AesEncryptor output is passed to the request. On success, onSendSmsSuccess moves
     * bindPhoneView to its phone-change step, and failures go to onSendSmsFail.
     */
    public void verifyPassword(String password, BindPhoneView bindPhoneView) {
        String passwordEncrypt = AesEncryptor.encrypt(password);
        LoadingDialogUtils.showLoadingWithMessage("确认中...");
        subscribe(api.verifyByPassword(passwordEncrypt),
                response -> onSendSmsSuccess(bindPhoneView, response),
                (errorMessage, errorCode) -> onSendSmsFail(errorMessage, errorCode));
    }

    public void sendSmsCode(String phone, CountdownHandler callback) {

        // An invalid phone returns with no request and no countdown. The field also keeps any
        // handler stored by an earlier call.
        if (!PhoneUtils.isValidPhone(phone)) {
            return;
        }
        // The handler is stored before the request so that onBindFail and onBindConfirmClick can
        // stop this countdown later.
        this.callback = callback;
        subscribe(api.sendSmsCode(phone),
                response -> onCodeSentSuccess(callback, response),
                (errorMessage, errorCode) -> onCodeSentFail(callback, errorMessage, errorCode));
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(String phone, BindPhoneView bindPhoneView, String sms_code, Activity activity) {
        // Both onRegisterSuccess and onBindFail dismiss this loading dialog first.
        LoadingDialogUtils.showLoadingWithMessage("绑定中...");
        subscribe(api.bindPhone(phone, sms_code),
                response -> onRegisterSuccess(activity, response),
                (errorMessage, errorCode) -> onBindFail(bindPhoneView, phone, errorMessage, errorCode));
    }

    /**
     * Serves as the verifyPassword failure path. It shows a toast only when the server sent text,
     * and it always logs.
     */
    private void onSendSmsFail(String errorMessage, ResultCode errorCode) {
        LoadingDialogUtils.dismissLoading();
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(errorMessage);
        }
        Logger.debug("Register", "send sms showCommonToast fail: " + errorMessage);
    }

    private void onSendSmsSuccess(BindPhoneView bindPhoneView, ResultResponse<Object> response) throws JSONException {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("Register", "send sms code success.");
        bindPhoneView.showPhoneChange();
    }

    private void onBindFail(BindPhoneView bindPhoneView, String phone
            , String errorMessage, ResultCode errorCode) {
        LoadingDialogUtils.dismissLoading();
        // Only ResultCode.Failure stops the countdown and opens the modal. Any other code shows a
        // toast, with a fallback when the message is empty.
        if (errorCode == ResultCode.Failure) {
            if (callback != null) {
                // The countdown finishes with false here, and with true when the dialog's OK is
                // tapped.
                callback.finishCountdown(false);
            }
            // The dialog is anchored to the top activity from ActivityStack, not to the view's
            // context.
            showBindFailDialog(ActivityStack.getInstance().getTopActivity(), bindPhoneView, phone, errorMessage);
        } else {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(errorMessage);
            } else {
                ToastUtils.showToast("绑定失败");
            }
        }
    }

    private void onCodeSentFail(CountdownHandler callback, String errorMessage, ResultCode errorCode) {
        Logger.debug("Register", "send sms code fail: " + errorMessage);
        // This uses the handler captured by the sendSmsCode call, not the field.
        callback.finishCountdown(false);
    }

    private void onCodeSentSuccess(CountdownHandler callback, ResultResponse<Object> response) throws JSONException {
        Logger.debug("Register", "send sms code success.");
        ToastUtils.showToast("验证码已发送，请查收");
        // The countdown starts only after the server confirms the send, with 60 passed as its
        // length.
        callback.startCountdown(60);
    }

    private void showBindFailDialog(Context context, BindPhoneView bindPhoneView, String phone, String errorMessage) {
        final Dialog dialog = new StyledDialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);

        TextView tv_tip = view.findViewById(R.id.tv_tip);

        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_ok = view.findViewById(R.id.tv_ok);

        tv_tip.setText("绑定失败");

        // The server's message is preferred. Without one, the default already-bound text is built
        // around the phone number.
        if (!TextUtils.isEmpty(errorMessage)) {
            tv_content.setText(errorMessage);
        } else {
            String content = "手机号" + phone + "已经被其他账户绑定过，换个手机号试试！";
            tv_content.setText(content);
        }

        tv_cancle.setVisibility(View.GONE);
        tv_ok.setText("确定");
        // OK goes through onBindConfirmClick, which also stops the countdown and clears the
        // inputs. Back or an outside touch only dismisses.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            onBindConfirmClick(bindPhoneView, dialog, v);
        });
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void onRegisterSuccess(Activity activity, ResultResponse<RegisterResponse> response) throws JSONException {
        LoadingDialogUtils.dismissLoading();
        Logger.debug("Register", "register success.");
        // A successful call still needs ResultCode.Success. Any other code only dismisses the
        // loading dialog, leaving the activity open with no message.
        if (response.getCode() == ResultCode.Success) {

            // User info is persisted before the activity is finished.
            UserPrefs.saveUserInfo(response.getResult().getUserInfo());
            ToastUtils.showCustomToast("手机号绑定成功！");
            activity.finish();
        }
    }

    /**
     * The countdown finishes with true, and the inputs are cleared before the dialog closes.
     */
    private void onBindConfirmClick(BindPhoneView bindPhoneView, Dialog dialog, View v) {
        if (callback != null) {
            callback.finishCountdown(true);
        }
        bindPhoneView.clearInputs();
        dialog.dismiss();
    }
}
