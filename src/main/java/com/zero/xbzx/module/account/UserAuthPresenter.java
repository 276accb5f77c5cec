/*
 * Signs the user in, sets or resets the password, and then chains push registration and a profile
 * fetch. Ticket login and password login both store tokens in UserPrefs, bind the username as the
 * JPush alias, and call registerPush with the device's JPush registration ID. A successful push
 * registration marks the ID as sent and fetches the user details, whose sysUser object is parsed
 * into UserInfo. updatePassword encrypts the password, shows a loading dialog and, on success,
 * logs in with the encrypted value. onUserInfoLoaded and onLoginComplete are empty protected
 * hooks. The dialog is dismissed when the chain ends or when password login, push registration or
 * the profile fetch fails.
 */
package com.zero.xbzx.module.account;

import android.os.Build;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.databind.BaseDataBinder;
import com.zero.xbzx.common.okhttp.GsonCreator;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.common.utils.AesEncryptor;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.model.UserInfo;
import com.zero.xbzx.module.login.view.CreatePasswordView;
import com.zero.xbzx.module.studygroup.alarm.AlarmHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAuthPresenter extends BaseDataBinder<CreatePasswordView, UserAuthApi> {

    /**
     * idfa is passed through registerPush and fetchUserInfo, and decides whether onLoginComplete
     * runs once the profile loads. The fixed "mobile" and "server" strings are sent as given.
     */
    public void loginByTicket(final String phone, String ticket, final boolean idfa) {
        subscribe(api.loginByTicket(phone, "mobile", "server", ticket),
                response -> {
                    onLoginByTicketSuccess(idfa, response);
                },
                (errorMessage, error) -> onLoginByTicketFail(errorMessage, error));
    }

    /**
     * Only tokens and the login flags are stored here; unlike saveLoginInfo, no nickname or login
     * time is kept. Storing them comes before the push request starts.
     */
    private void onLoginByTicketSuccess(boolean idfa, LoginResponse response) throws JSONException {
        saveTokens(response);
        bindPushAlias(response.getUsername());
        registerPush(JPushInterface.getRegistrationID(AppContext.getInstance().getContext()), "none", 1, idfa);
    }

    private void onLoginByTicketFail(String errorMessage, ResultCode error) {
        // The toast text is fixed whatever the error, and errorMessage is only logged.
        ToastUtils.showToast("登录失败");
        Logger.debug("RetrievePassword", "loginByCode fail: " + errorMessage);
    }

    /**
     * The server receives the AES-encrypted password, but on success the plain pwd is what goes
     * into UserPrefs.
     */
    public void setPassword(String pwd, String userRole) {
        subscribe(api.setPassword(AesEncryptor.encrypt(pwd)),
                response -> {
                    onSetPasswordResponse(pwd, userRole, response);
                },
                (errorMessage, error) -> {
                    // An empty error message falls back to a fixed text.
                    if (TextUtils.isEmpty(errorMessage)) {
                        ToastUtils.showToast("设置失效");
                    } else {
                        ToastUtils.showToast(errorMessage);
                    }
                });
    }

    private void onSetPasswordResponse(String pwd, String userRole, ResultResponse response) throws JSONException {
        Logger.debug("RetrievePassword", "loginByPassword success.");
        // The result is unboxed as a Boolean. Only true stores the password and role and closes
        // the page; false shows the response message, or a fixed text when that message is empty.
        if ((Boolean) response.getResult()) {
            ToastUtils.showCustomToast("设置密码成功");
            UserPrefs.setPassword(pwd);
            // saveUserRole also calls the onLoginComplete hook, which therefore runs before
            // closePage.
            saveUserRole(userRole);
            if (view != null) {
                view.closePage();
            }
        } else {
            if (!TextUtils.isEmpty(response.getMessage())) {
                ToastUtils.showCustomToast(response.getMessage());
            } else {
                ToastUtils.showCustomToast("设置密码失败");
            }
        }
    }

    /**
     * journalId is sent as the push registration ID along with alia, source, the device model and
     * the app version. Success moves on to fetchUserInfo; failure ends the chain.
     */
    public void registerPush(String journalId, String alia, int source, boolean idfa) {
        subscribe(api.putPushInfo(journalId, alia, source, Build.MODEL, ConfigFacade.getAppVersion()),
                resultResponse -> {
                    onPushRegistered(idfa, resultResponse);
                },
                (errorMessage, error) -> {
                    onPushFail(errorMessage, error);
                });
    }

    private void onPushRegistered(boolean idfa, Object result) throws JSONException {
        // The flag is set before the profile fetch, so it stays set even if that fetch fails.
        UserPrefs.setPushJpushIdSet(true);
        fetchUserInfo(idfa);
    }

    private void onPushFail(String errorMessage, ResultCode error) {
        Logger.debug("RetrievePassword", "send pushId fail: " + errorMessage);
        ViewUtils.dismissLoadingDialog();
    }

    /**
     * The response body is not inspected; any successful update goes on to login.
     */
    private void onUpdatePasswordResponse(String phone, String pwd, ResultResponse response) throws JSONException {
        // The phone and password passed here come from updatePassword, so the login uses the
        // already encrypted password.
        loginWithPassword(phone, pwd);
    }

    private void onUpdatePasswordFail(String errorMessage, ResultCode error) {
        if (view != null) {
            if (!TextUtils.isEmpty(errorMessage)) {
                view.showError(errorMessage);
            } else {
                view.showError("设置密码失败");
            }
        }

        ViewUtils.dismissLoadingDialog();
    }

    /**
     * The "password", "server" and "app" strings are sent as fixed arguments, and pwd arrives here
     * already encrypted.
     */
    private void loginWithPassword(String phone, String pwd) {
        subscribe(api.loginByPassword(phone, pwd, "password", "server", "app"),
                response -> onLoginByPasswordSuccess(response),
                (errorMessage, error) -> onLoginByPasswordFail(errorMessage, error));
    }

    private void onLoginByPasswordSuccess(LoginResponse response) throws JSONException {
        Logger.debug("RetrievePassword", "loginByPassword success.");
        bindPushAlias(response.getUsername());
        saveLoginInfo(response);
    }

    /**
     * A null or empty alias is skipped. 666 is passed as the sequence argument of JPush setAlias.
     */
    private void bindPushAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            JPushInterface.setAlias(AppContext.getInstance().getContext(), 666, alias);
        }
    }

    /**
     * Unlike saveTokens, this also stores the nickname and a login time from AlarmHelper's elapsed
     * time. It then starts push registration with idfa true, so onLoginComplete runs after the
     * profile loads.
     */
    private void saveLoginInfo(LoginResponse response) {
        UserPrefs.saveAuthToken(response.getTokenType(), response.getAccessToken());
        UserPrefs.saveTokens(response.getAccessToken(), response.getRefreshToken());
        UserPrefs.setNickname(response.getNickname());
        UserPrefs.setLoggedIn(true);
        UserPrefs.setUserRegisterStatus(true);
        UserPrefs.setLoginTime(AlarmHelper.instance.getElapsedTime());
        registerPush(JPushInterface.getRegistrationID(AppContext.getInstance().getContext()), "none", 1, true);
    }

    private void onLoginByPasswordFail(String errorMessage, ResultCode error) {
        if (view != null) {
            if (!TextUtils.isEmpty(errorMessage)) {
                view.showError(errorMessage);
            } else {
                view.showError("登录失败");
            }
        }
        ViewUtils.dismissLoadingDialog();
    }

    /**
     * Used by the ticket login; it keeps only the tokens and the two login flags.
     */
    private void saveTokens(LoginResponse response) {
        UserPrefs.saveAuthToken(response.getTokenType(), response.getAccessToken());
        UserPrefs.saveTokens(response.getAccessToken(), response.getRefreshToken());
        UserPrefs.setUserRegisterStatus(true);
        UserPrefs.setLoggedIn(true);
    }

    /**
     * The encrypted form is used both for the update request and for the follow-up login. The
     * loading dialog is attached to the top activity in ActivityStack.
     */
    public void updatePassword(String phone, String pwd, String verifyCode) {
        String securetPwd = AesEncryptor.encrypt(pwd);

        ViewUtils.showLoadingDialogWithTip(ActivityStack.getInstance().getTopActivity(), com.zero.xbzx.R.string.setting_pwd_progress);
        subscribe(api.updatePassword(phone, securetPwd, verifyCode),
                response -> {
                    onUpdatePasswordResponse(phone, securetPwd, response);},
                (errorMessage, errorCode) -> onUpdatePasswordFail(errorMessage, errorCode));
    }

    protected void onUserInfoLoaded(UserInfo userInfo) {
    }

    /**
     * A UserInfoApi client is created on each call instead of using api. On failure only the
     * dialog is dismissed, so neither onLoginComplete nor the login_state_change event is reached.
     */
    private void fetchUserInfo(boolean idfa) {
        subscribe(RetrofitHelper.create(UserInfoApi.class).queryUserInfoDetails(),
                userInfoResultResponse -> {
                    onUserInfoResponse(idfa, userInfoResultResponse);
                },
                (errorMessage, error) -> {
                    ViewUtils.dismissLoadingDialog();
                });
    }

    private void onUserInfoResponse(boolean idfa, ResultResponse userInfoResultResponse) throws JSONException {
        // The Gson JsonObject is re-parsed with org.json to extract sysUser and then mapped to
        // UserInfo by Gson. A missing sysUser key makes getJSONObject throw JSONException.
        JsonObject jsonObject = (JsonObject) userInfoResultResponse.getResult();
        JSONObject resultObject = new JSONObject(jsonObject.toString()).getJSONObject("sysUser");
        UserInfo userInfo = GsonCreator.getGson().fromJson(resultObject.toString(),
                UserInfo.class);
        // The alias is bound again from the profile's username, which may differ from the login
        // response's username.
        bindPushAlias(userInfo.getUsername());
        onUserInfoLoaded(userInfo);
        ViewUtils.dismissLoadingDialog();
        if (idfa) {
            onLoginComplete();
        }
        ViewUtils.dismissLoadingDialog();
        // This event is posted after every successful profile fetch, whether or not idfa is set.
        EventBus.getDefault().post(new Event("login_state_change", true));
    }

    /**
     * An empty role or the literal string "null" marks the info as not filled. Any other value
     * marks it as filled, with "221" setting realTeacher to false and every other role setting it
     * to true. onLoginComplete runs in every case.
     */
    public void saveUserRole(String userRole) {
        if (TextUtils.isEmpty(userRole) || "null".equals(userRole)) {
            UserPrefs.setHasFilledUserInfo(false);
        } else {
            UserPrefs.setHasFilledUserInfo(true);
            if ("221".equals(userRole)) {
                UserPrefs.setRealTeacher(false);
            } else {
                UserPrefs.setRealTeacher(true);
            }
        }
        onLoginComplete();
    }

    /**
     * Called from saveUserRole, and after the profile loads when idfa is true.
     */
    protected void onLoginComplete() {
    }

    @Override
    protected UserAuthApi createApi() {
        return RetrofitHelper.create(UserAuthApi.class);
    }
}
