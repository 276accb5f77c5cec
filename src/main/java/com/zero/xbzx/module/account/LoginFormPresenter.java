/*
 * Runs the login flow behind a login form: password login and two social-login calls each hit the
 * auth API, and a successful response goes to saveLoginResponse, which stores the session and
 * registers the device's JPush ID with the server. Whether push registration succeeds or fails,
 * the chain continues to loadUserDetails. That step fetches the profile and sets the push alias.
 * It then either forwards a new, unbound account back to the login activity with extras, or
 * finishes the activity stack and calls onLoggedIn. Failures dismiss the loading dialog and show a
 * toast or a retry dialog, and subclasses react through the empty hook methods.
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

import com.google.gson.JsonObject;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.LogoutHelper;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.view.LoginFormView;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;
import com.zero.xbzx.ui.UIToast;
import com.zero.xbzx.widget.StyledDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for a LoginFormView whose api is the UserAuthApi built in createApi; callbacks check
 * view for null before most uses.
 */
public class LoginFormPresenter extends BaseDataBinder<LoginFormView, UserAuthApi> {

    /**
     * Called from onUserDetailsLoaded with the parsed sysUser, before the push alias is set and
     * before any navigation.
     */
    protected void onUserInfoLoaded(UserInfo userInfo) {
        // subclass able to override
    }

    /**
     * Called only for an existing account, after every other stacked activity is finished but
     * before topActivity.finish(), so topActivity is still usable here.
     */
    protected void onLoggedIn(Activity topActivity, UserInfo userInfo) {
        // subclass able to override
    }

    /**
     * Runs right after a password login's tokens are saved and push registration is submitted, not
     * after the profile load that follows it.
     */
    public void onLoginFinished() {
        // subclass able to override
    }

    /**
     * Invoked by onThirdLoginResult when loginType is 1, whichever branch the response took.
     */
    public void onBindSkipped() {
        // subclass able to override
    }

    /**
     * Invoked by onThirdLoginResult when loginType is 2, whichever branch the response took.
     */
    public void onBindCancelled() {
        // subclass able to override
    }

    /*****************************************对外接口*********************************************/

    public void loginByPassword(String phone, String pwd) {
        // Only the password is encrypted; the phone goes to the server as entered.
        String securePwd = AesEncryptor.encrypt(pwd);
        subscribe(api.loginByPassword(phone, securePwd, "password", "server", "app"),
                loginResponse -> onLoginSuccess(phone, loginResponse),
                (errorMessage, resultCode) -> onLoginError(phone, errorMessage, resultCode));
    }

    /**
     * Password logins always pass isNew false and loginType 0, so onUserDetailsLoaded takes the
     * existing-account path for them.
     */
    private void onLoginSuccess(String phone, LoginResponse loginResponse) throws JSONException {
        UserPrefs.setPhone(phone);
        saveLoginResponse(loginResponse, false, 0);
        onLoginFinished();
    }

    private void onLoginError(final String username, final String errorMessage, ResultCode code) {
        ViewUtils.dismissLoadingDialog();
        // The session is logged out before the error is reported, so no earlier login state stays
        // behind a failed attempt.
        LogoutHelper.logout();
        // ResultCode.Failure, or any code with an empty message, leads to the retry dialog; any
        // other code with a message shows that message as a toast.
        if (code == ResultCode.Failure) {
            showLoginFailDialog(ActivityStack.getInstance().getTopActivity(), username);
        } else if (!TextUtils.isEmpty(errorMessage)) {
            view.showToast(errorMessage);
        } else {
            showLoginFailDialog(ActivityStack.getInstance().getTopActivity(), username);
        }
    }

    /**
     * Sends the push ID, client info and subscribe flag with the device model and app version;
     * isNew and loginType are only passed through to loadUserDetails.
     */
    public void putPushInfo(String jpushId, String clientInfo, int subscribe, boolean isNew, int loginType) {
        //注册推送
        subscribe(api.putPushInfo(jpushId, clientInfo, subscribe, Build.MODEL, ConfigFacade.getAppVersion()),
                obj -> onPushInfoSuccess(isNew, loginType, obj),
                (errorMessage, resultCode) -> onPushInfoError(isNew, loginType, errorMessage, resultCode));
    }

    /**
     * Only a successful registration marks the push ID as set in UserPrefs.
     */
    private void onPushInfoSuccess(boolean isNew, int loginType, Object obj) throws JSONException {
        UserPrefs.setPushJpushIdSet(true);
        loadUserDetails(isNew, loginType);
    }

    /**
     * A push failure still loads the profile, so registration errors never stop the login.
     */
    private void onPushInfoError(boolean isNew, int loginType, String content, ResultCode code) {
        //注册推送失败
        loadUserDetails(isNew, loginType);
    }

    /**
     * 弹窗确定回调
     */
    private void onDialogConfirm(Dialog dialog, View btn) {
        // OK resubmits the form through the view before the dialog closes.
        if (view != null) {
            view.submitLogin();
        }
        dialog.dismiss();
    }

    public void thirdLoginTest(String accessToken, int loginType, Activity activity) {//第三方登录
        if (view != null)
            view.showLoading();
        subscribe(api.thirdLoginTest("social", "server", accessToken, loginType, ConfigFacade.getAppId()),
                jsonObject -> onThirdLoginTestResult(loginType, jsonObject),
                (errorMsg, resultCode) -> onThirdLoginTestError(errorMsg, resultCode));
    }

    private void onThirdLoginTestResult(int loginType, JsonObject jsonObject) throws JSONException {
        // The Gson tree is turned into text and parsed by org.json, then passed on to Gson again
        // as a string.
        JSONObject obj = new JSONObject(jsonObject.toString());
        LoginResponse loginResponse = null;
        try {
            loginResponse = GsonCreator.getGson().fromJson(obj.toString(), LoginResponse.class);
            if (null == loginResponse) {
                return;
            }
            // A bound account is saved as existing; an unbound one is saved with isNew true, which
            // later sends it back to the login activity with is_no_bind_phone_login.
            boolean isBind = loginResponse.isBind();
            if (isBind) {
                saveLoginResponse(loginResponse, false, loginType);
            } else {
                saveLoginResponse(loginResponse, true, loginType);
            }
        } catch (Exception e) {
            view.showToast("登录失败！");
        }
        // Reached after success or a caught exception; the early return on a null response skips
        // it.
        if (view != null)
            view.dismissLoading();
    }

    private void onThirdLoginTestError(String msg, ResultCode code) {
        if (view != null) {
            view.dismissLoading();
            if (!TextUtils.isEmpty(msg)) {
                view.showToast(msg);
            } else {
                view.showToast("登录失败！");
            }
        }
    }

    public void thirdLogin(String accessToken, int loginType, Activity activity) {//第三方登录
        // Unlike thirdLoginTest, no loading is shown here; the results close the shared dialog
        // through ViewUtils.
        subscribe(api.thirdLogin("social", "server", accessToken, loginType),
                jsonObject -> onThirdLoginResult(loginType, jsonObject),
                (errorMsg, resultCode) -> onThirdLoginError(errorMsg, resultCode));
    }

    private void onThirdLoginResult(int loginType, JsonObject jsonObject) throws JSONException {
        JSONObject obj = new JSONObject(jsonObject.toString());
        // A body code of 412 means the data field is passed, as "token" with the login type, to
        // the login activity instead of being parsed as a login.
        if (412 == obj.optInt("code")) {
            String userInfo = obj.getString("data");
            if (view != null) {
                Bundle extras = new Bundle();
                extras.putString("token", userInfo);
                extras.putInt("login_type", loginType);
                view.forwardToLoginActivity(extras);
            }
            ViewUtils.dismissLoadingDialog();
        } else {
            try {
                // Any other body is parsed as a LoginResponse and saved as an existing account; a
                // parse failure shows the body's msg field.
                LoginResponse loginResponse = GsonCreator.getGson().fromJson(obj.toString(), LoginResponse.class);
                if (loginResponse != null) {
                    saveLoginResponse(loginResponse, false, loginType);
                }
            } catch (Exception e) {
                ViewUtils.dismissLoadingDialog();
                UIToast.show(obj.getString("msg"));
            }
        }
        if (loginType == 1) {
            onBindSkipped();
        } else if (loginType == 2) {
            onBindCancelled();
        }
    }


    private void onThirdLoginError(final String msg, ResultCode code) {
        if (view != null) {
            if (!TextUtils.isEmpty(msg)) {
                view.showToast(msg);
            } else {
                view.showToast("授权失败");
            }
        }
        ViewUtils.dismissLoadingDialog();
    }

    /**
     * 获取用户信息
     */
    private void loadUserDetails(final boolean isNew, final int loginType) {
        // A UserInfoApi is created here because this presenter's api field is the auth API.
        UserInfoApi userInfoApi = RetrofitHelper.create(UserInfoApi.class);
        subscribe(userInfoApi.queryUserInfoDetails(),
                obj -> onUserDetailsLoaded(isNew, loginType, obj),
                (errorMessage, resultCode) -> ViewUtils.dismissLoadingDialog());
    }

    /**
     * Reads the result as a JsonObject, takes its sysUser object and maps that to UserInfo.
     */
    private void onUserDetailsLoaded(boolean isNew, int loginType, ResultResponse result) throws JSONException {
        JsonObject data = (JsonObject) result.getResult();
        JSONObject obj = new JSONObject(data.toString());
        JSONObject userObj = obj.getJSONObject("sysUser");
        UserInfo info = GsonCreator.getGson().fromJson(userObj.toString(), UserInfo.class);
        onUserInfoLoaded(info);
        setPushAlias(info.getUsername());
        Activity topActivity = ActivityStack.getInstance().getTopActivity();
        if (isNew) {
            if (view != null) {
                Bundle extras = new Bundle();
                extras.putBoolean("is_no_bind_phone_login", true);
                extras.putInt("login_type", loginType);
                view.forwardToLoginActivity(extras);
            }
            ViewUtils.dismissLoadingDialog();
        } else {
            ViewUtils.dismissLoadingDialog();
            // The top activity is taken off the stack before finishAll, so it survives for
            // onLoggedIn and is finished explicitly afterwards.
            ActivityStack.getInstance().remove(topActivity);
            ActivityStack.getInstance().finishAll();
            onLoggedIn(topActivity, info);
            topActivity.finish();
        }
        // Runs for both branches, then posts login_state_change with true so listeners learn about
        // the login.
        ViewUtils.dismissLoadingDialog();
        EventBus.getDefault().post(new Event("login_state_change", true));
    }

    /*****************************************内部方法*********************************************/

    private void saveLoginResponse(LoginResponse loginResponse, boolean isNew, int loginType) {
        // Saves the token type with the access token, the access/refresh pair, the nickname, the
        // logged-in and registered flags, and the login time from AlarmHelper.
        UserPrefs.saveAuthToken(loginResponse.getTokenType(), loginResponse.getAccessToken());
        UserPrefs.saveTokens(loginResponse.getAccessToken(), loginResponse.getRefreshToken());
        UserPrefs.setNickname(loginResponse.getNickname());
        UserPrefs.setLoggedIn(true);
        UserPrefs.setUserRegisterStatus(true);
        UserPrefs.setLoginTime(AlarmHelper.instance.getElapsedTime());
        //注册推送
        String registrationID = JPushInterface.getRegistrationID(AppContext.getInstance().getContext());
        // Push registration always sends client info "none" and subscribe 1, and carries isNew and
        // loginType on to the profile load.
        putPushInfo(registrationID, "none", 1, isNew, loginType);
    }

    private void setPushAlias(String uid) {
        // An empty username leaves the JPush alias unset.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        JPushInterface.setAlias(AppContext.getInstance().getContext(), 666, uid);//输入别名
    }

    /**
     * 登陆失败提示框
     */
    private void showLoginFailDialog(Context topContext, String message) {
        // The dialog appears only when the top activity is a LoginActivity; otherwise nothing is
        // shown.
        if (topContext instanceof LoginActivity) {
            final Dialog dialog = new StyledDialog(topContext, R.style.common_dialog);
            LayoutInflater inflater = LayoutInflater.from(topContext);
            View v = inflater.inflate(R.layout.dialog_common_layout, null, false);
            TextView tipsView = (TextView) v.findViewById(R.id.tv_tip);
            tipsView.setText("登录失败");
            View ok = v.findViewById(R.id.tv_ok);
            // OK resubmits through onDialogConfirm; cancel, back and an outside touch only close
            // the dialog.
            ok.setOnClickListener(btn -> onDialogConfirm(dialog, btn));
            View cancle = v.findViewById(R.id.tv_cancle);
            cancle.setOnClickListener(btn -> dialog.dismiss());
            dialog.setContentView(v);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }

}
