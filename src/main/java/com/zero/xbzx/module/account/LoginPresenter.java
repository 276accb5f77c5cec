/*
 * Runs SMS-code and third-party registration and login against UserAuthApi, chaining server calls
 * through their success callbacks. register leads to onRegisterResponse, which either hands phone,
 * education and ticket to the view when the user has no password, or continues with loginByTicket.
 * thirdRegister always continues with loginByTicket. A successful ticket login saves tokens, sets
 * the JPush alias, calls the onLoginSuccess hook and then uploads push info. Whether that upload
 * succeeds or fails, it ends by posting a login_state_change event and calling onPushIdFinished.
 * The protected hooks are empty here, and registerType is the only mutable field.
 */
package com.zero.xbzx.module.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.RegisterResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.view.LoginCodeView;
import com.zero.xbzx.widget.StyledDialog;

import org.json.JSONException;

public class LoginPresenter extends BaseDataBinder<LoginCodeView, UserAuthApi> {
    /**
     * This is recomputed on each register or thirdRegister call. Debug mode is checked first, so
     * a debug build pointed at the test server still sends 2.
     */
    private int registerType;

    /**
     * Supplies a Retrofit-backed UserAuthApi built by RetrofitHelper for the requests below.
     */
    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

    /**
     * Sends the phone and ticket together with fixed "mobile" and "server" strings. userInfo is
     * passed along so that the success chain can hand it to the hooks.
     */
    public void loginByTicket(String phone, String token,
                                  String userEducation, UserInfo userInfo) {

        subscribe(api.loginByTicket(phone
                , "mobile"
                , "server"
                , token),
                response -> onLoginByCodeSuccess(userInfo, response),
                (errorMessage, errorCode) -> onLoginByCodeFail(errorMessage, errorCode));
    }

    /**
     * registerType is set to 2 in debug mode, 3 on a test server and 1 otherwise. For example, a
     * release build pointed at the test server sends 3. The request sends an empty second argument
     * and the app id.
     */
    public void register(String phone, String code) {
        if (ConfigFacade.isDebugMode()) {
            registerType = 2;
        } else if (ConfigFacade.isTestServer()) {
            registerType = 3;
        } else {
            registerType = 1;
        }
        subscribe(api.register(
                phone, "", code, registerType, ConfigFacade.getAppId()),
                response -> onRegisterResponse(phone, response),
                (errorMessage, errorCode) -> {
                    // Register failure dismisses the loading dialog and shows the server message,
                    // or a default when the message is empty.
                    ViewUtils.dismissLoadingDialog();
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast("注册失败");
                    } else {
                        ToastUtils.showToast(errorMessage);
                    }
                });
    }

    /**
     * Sends the push id, push type, client type, Build.MODEL and the app version. Both outcomes
     * end in onPushIdFinished with the same userInfo.
     */
    public void putPushInfo(UserInfo userInfo, String pushId, String pushType, int equipClientType) {
        subscribe(api.putPushInfo(pushId, pushType,
                equipClientType, Build.MODEL, ConfigFacade.getAppVersion()),
                response -> onPushIdSuccess(userInfo, response),
                (errorMessage, errorCode) -> onPushIdFail(userInfo, errorMessage, errorCode));
    }

    /**
     * On success, the phone and the server's string result, under the key "token", are forwarded
     * to the view as a Bundle.
     */
    public void validCode(String phone, String code) {
        subscribe(api.validCode(phone, code),
                response -> onValidCodeSuccess(phone, response),
                (errorMessage, errorCode) -> onValidCodeFail(errorMessage, errorCode));
    }

    private void onValidCodeFail(String errorMessage, ResultCode errorCode) {
        if(view != null){
            if (!TextUtils.isEmpty(errorMessage)) {
                view.showMessage(errorMessage);
            }
            // The code input is cleared on every failure, even when there is no message to show.
            view.clearCode();
        }
    }

    private void onValidCodeSuccess(String phone, ResultResponse<String> response) throws JSONException {
        if(view != null){
            Bundle bundle = new Bundle();
            bundle.putString("phone", phone);
            bundle.putString("token", response.getResult());
            view.forwardArguments(bundle);
        }
    }

    /**
     * registerType is chosen by the same order as in register. The loading dialog is shown on the
     * given activity and dismissed by the failure path or at the end of the push step.
     */
    public void thirdRegister(String phone, String openId, String thirdName
            , int loginType, Activity activity) {
        if (ConfigFacade.isDebugMode()) {
            registerType = 2;
        } else if (ConfigFacade.isTestServer()) {
            registerType = 3;
        } else {
            registerType = 1;
        }
        ViewUtils.showLoadingDialog(activity);
        subscribe(api.thirdRegister(phone, thirdName,
                openId, loginType, registerType),
                response -> onThirdRegisterSuccess(phone, response),
                (errorMessage, errorCode) -> onThirdRegisterFail(phone, errorMessage, errorCode));
    }

    /**
     * A response with ResultCode.Success logs in and registers for push. Other codes show the
     * server message, and network failures go to onBindPhoneFail.
     */
    public void bindPhone(String phone, String code) {
        subscribe(api.bindPhone(phone, code),
                response -> onBindPhoneResponse(response),
                (errorMessage, errorCode) -> onBindPhoneFail(phone, errorMessage, errorCode));
    }

    public void sendSmsCode(String phone) {
        if (view != null) {
            view.showLoading("发送中...");
        }
        subscribe(api.sendSmsCode(phone),
                response -> onSendSmsSuccess(response),
                (errorMessage, errorCode) -> onSendSmsFail(errorMessage, errorCode));
    }

    private void onSendSmsFail(String errorMessage, ResultCode errorCode) {
        if (view != null) {
            view.hideLoading();
            if (!TextUtils.isEmpty(errorMessage)) {
                view.showMessage(errorMessage);
            } else {
                view.showMessage("获取验证码失败");
            }
            // Resending is re-enabled so the user can retry after a failed send.
            view.enableResend();
        }
        Logger.debug("RetrievePassword", "send sms code fail: " + errorMessage);
    }


    private void onSendSmsSuccess(ResultResponse<Object> response) throws JSONException {
        Logger.debug("RetrievePassword", "send sms code success.");
        if (view != null) {
            view.hideLoading();
            // The send time is recorded in UserPrefs; VerifyCodePresenter records the same value
            // on its own success path.
            UserPrefs.setCodeDownTime(System.currentTimeMillis());
            view.onCountdownEnd();
        }
    }


    private void onLoginByCodeSuccess(UserInfo useInfo, LoginResponse response) throws JSONException {
        Logger.debug("RetrievePassword", "loginByCode success.");
        // Tokens are stored and the first login event is posted before the alias, the
        // onLoginSuccess hook and the push upload run.
        saveLoginState(response);
        setJPushAlias(response.getUsername());
        onLoginSuccess(useInfo);
        UserPrefs.setLoggedIn(true);
        // The JPush registration id is sent with type "none" and client type 1.
        putPushInfo(useInfo, JPushInterface.getRegistrationID(AppContext.getInstance().getContext()), "none", 1);
    }

    private void onLoginByCodeFail(String errorMessage, ResultCode errorCode) {
        // Dismisses any loading dialog left from thirdRegister or from the caller, then shows a
        // toast with a fallback text.
        ViewUtils.dismissLoadingDialog();
        if (TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast("登录失败");
        } else {
            ToastUtils.showToast(errorMessage);
        }

        Logger.debug("RetrievePassword", "loginByCode fail: " + errorMessage);
    }

    /**
     * 第三方直接注册
     */
    private void onThirdRegisterSuccess(String phone, ResultResponse<RegisterResponse> response) throws JSONException {
        // Third-party registration goes straight into the ticket login. Unlike register, there is
        // no empty-password branch here.
        RegisterResponse registerResponse = response.getResult();
        // The ticket and the user info from registration are passed straight into loginByTicket.
        UserInfo userInfo = registerResponse.getUserInfo();
        loginByTicket(phone, registerResponse.getTicket(), userInfo.getEducation(), userInfo);
    }

    private void onThirdRegisterFail(String phone, String errorMessage, ResultCode errorCode) {
        ViewUtils.dismissLoadingDialog();

        // Only CodeError is reported as a code problem. Every other failure code opens the
        // already-bound dialog for this phone.
        if (errorCode == ResultCode.CodeError) {
            if (!TextUtils.isEmpty(errorMessage)) {
                ToastUtils.showToast(errorMessage);
            } else {
                ToastUtils.showToast("验证码错误");
            }
        } else {
            showAccountBoundDialog(ActivityStack.getInstance().getTopActivity(), phone);
        }
    }


    /**
     * 手机号已被其他账户绑定的提示框
     */
    private void showAccountBoundDialog(Context context, String phone) {
        // OK routes through onAccountConfirmClick, while back or an outside touch only dismisses.
        final Dialog dialog = new StyledDialog(context, R.style.common_dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_layout, null, false);

        TextView tv_tip = view.findViewById(R.id.tv_tip);
        TextView tv_content = view.findViewById(R.id.tv_content);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_ok = view.findViewById(R.id.tv_ok);

        tv_tip.setText("绑定失败");


        String content = "手机号" + phone + "已经被其他账户绑定过，换个手机号试试！";
        tv_content.setText(content);

        tv_cancle.setVisibility(View.GONE);
        tv_ok.setText("确定");
        tv_ok.setOnClickListener(v -> onAccountConfirmClick(dialog, v));
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 存储用户登录信息
     *
     * @param loginResponse 登录结构
     */
    private void saveLoginState(LoginResponse loginResponse) {
        // The token type and access token are saved as the auth token, and the access and refresh
        // tokens are saved together. Because the push step posts the same event again, listeners
        // see login_state_change twice per ticket login.
        UserPrefs.saveAuthToken(loginResponse.getTokenType()
                , loginResponse.getAccessToken());
        UserPrefs.saveTokens(loginResponse.getAccessToken()
                , loginResponse.getRefreshToken());
        UserPrefs.setTokenSaved(true);
        UserPrefs.setLoggedIn(true);
        EventBus.getDefault().post(new Event("login_state_change", Boolean.TRUE));
    }

    /**
     * 设置JPush别名
     *
     * @param username 用户名
     */
    private void setJPushAlias(String username) {
        // A null or empty username skips alias registration entirely.
        if (TextUtils.isEmpty(username)) return;
        /**
         * JPush
         */
        JPushInterface.setAlias(AppContext.getInstance().getContext(), 666, username);
    }


    /**
     * Empty here. It is called after a ticket login succeeds and after a successful bindPhone.
     */
    protected void onLoginSuccess(UserInfo userInfo) {

    }

    /**
     * Empty here. It is called once per register response, in both branches, before any chained
     * ticket login has answered.
     */
    protected void onLoginFinished() {

    }

    /**
     * Empty here. It is called once per push upload, on success or failure.
     */
    protected void onPushIdFinished(UserInfo userInfo) {

    }

    /**
     * Only success sets the push-id flag. Both outcomes dismiss the loading dialog, post the login
     * event and call the hook.
     */
    private void onPushIdSuccess(UserInfo useInfo, Object result) throws JSONException {
        ViewUtils.dismissLoadingDialog();
        Logger.debug("RetrievePassword", "send pushId success.");
        UserPrefs.setPushJpushIdSet(true);
        EventBus.getDefault().post(new Event("login_state_change", Boolean.TRUE));
        onPushIdFinished(useInfo);
    }

    private void onPushIdFail(UserInfo useInfo, String errorMessage, ResultCode errorCode) {
        ViewUtils.dismissLoadingDialog();
        Logger.debug("RetrievePassword", "send pushId fail: " + errorMessage);
        EventBus.getDefault().post(new Event("login_state_change", Boolean.TRUE));
        onPushIdFinished(useInfo);
    }

    private void onAccountConfirmClick(Dialog dialog, View v) {
        // Only in debug mode does OK send the view back to login; otherwise the dialog is just
        // dismissed.
        if (ConfigFacade.isDebugMode()) {
            if (view != null) {
                view.backToLogin();
            }
        }
        dialog.dismiss();


    }


    private void onRegisterResponse(String phone, ResultResponse<RegisterResponse> response) throws JSONException {
        RegisterResponse registerResponse = response.getResult();
        UserInfo userInfo = registerResponse.getUserInfo();
        // The server timestamp is stored before the branch, so it is saved in both paths.
        UserPrefs.setServerTimestamp(response.getTimestamp());

        // An empty or null password means the view receives education, phone and ticket, and the
        // loading dialog is dismissed. Otherwise the ticket login runs at once.
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            if(view != null){
                Bundle bundle = new Bundle();
                bundle.putString("user_education", userInfo.getEducation());
                bundle.putString("phone", phone);
                bundle.putString("token", registerResponse.getTicket());
                view.forwardArguments(bundle);
            }
            ViewUtils.dismissLoadingDialog();
        } else {
            loginByTicket(phone, registerResponse.getTicket(), userInfo.getEducation(), userInfo);
        }
        onLoginFinished();
    }

    private void onBindPhoneResponse(ResultResponse<RegisterResponse> response) throws JSONException {
        // Even a successful call is checked for ResultCode.Success before any user info is read.
        if (response.getCode() == ResultCode.Success) {
            UserInfo userInfo = response.getResult().getUserInfo();
            onLoginSuccess(userInfo);
            ViewUtils.dismissLoadingDialog();
            setJPushAlias(userInfo.getUsername());
            putPushInfo(userInfo, JPushInterface.getRegistrationID(AppContext.getInstance().getContext()), "none", 1);
        } else {
            ViewUtils.dismissLoadingDialog();
            ToastUtils.showToast(response.getMessage());
        }
    }

    private void onBindPhoneFail(String phone, String errorMessage, ResultCode errorCode) {
        ViewUtils.dismissLoadingDialog();
        // A code error is shown on the view when one is attached. Any other failure opens the
        // already-bound dialog.
        if (errorCode == ResultCode.CodeError) {
            if(view != null){
                if (!TextUtils.isEmpty(errorMessage)) {
                    view.showMessage(errorMessage);
                } else {
                    view.showMessage("验证码错误");
                }
            }
        } else {
            showAccountBoundDialog(ActivityStack.getInstance().getTopActivity(), phone);
        }
    }
}
