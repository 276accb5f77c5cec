/*
 * Main login form offering password login, SMS-code login, and WeChat and QQ sign-in, each gated
 * on the agreement checkbox. Password login goes straight to the presenter, while code login hands
 * the phone and reset flag to LoginActivity.onRestoreData. QQ results come back through this
 * fragment's IUiListener methods. The inner EventBus handler, registered in onAttach and removed
 * in onDetach, turns login_by_3rd_platform events into a third-party login. In debug mode or on
 * the test server both paths call thirdLoginTest instead of thirdLogin.
 */
package com.zero.xbzx.module.login.presenter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zero.xbzx.AppContext;
import com.zero.xbzx.R;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.appcheck.AppInstallChecker;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event.EventHandler;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.mvp.AppBaseFragment;
import com.zero.xbzx.common.utils.NetworkUtils;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.common.utils.ViewUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.module.account.LoginFormPresenter;
import com.zero.xbzx.module.login.presenter.LoginActivity;
import com.zero.xbzx.module.login.view.LoginFormView;

import org.json.JSONObject;

public class NewLoginFragment extends AppBaseFragment<LoginFormView, LoginFormPresenter> implements IUiListener {

    /**
     * These three are created in onViewCreated; the click handlers use them without null checks.
     */
    private AppInstallChecker installChecker;
    private IWXAPI wxApi;
    private Tencent tencent;

    private ThirdPartyLoginListener thirdPartyListener = new ThirdPartyLoginListener();

    /**
     * Handles EventBus events tagged login_by_3rd_platform for as long as it is registered.
     */
    private class ThirdPartyLoginListener extends EventHandler {
        @Override
        public void onEvent(Event event) {
            if (event == null) {
                return;
            }
            // Params are expected as a String token followed by an int login type; events with any
            // other param count are ignored.
            if (event.getParams().length == 2) {
                String token = (String) event.getParams()[0];
                int loginType = (int) event.getParams()[1];
                if (ConfigFacade.isDebugMode() || ConfigFacade.isTestServer()) {
                    binder.thirdLoginTest(token, loginType, getActivity());
                } else {
                    binder.thirdLogin(token, loginType, getActivity());
                }
            }
        }

        @Override
        public String getTag() {
            return "login_by_3rd_platform";
        }
    }

    private void submitLogin() {
        // When the code layout is visible, no login happens here; the phone is passed on to
        // LoginActivity for the code step.
        if (viewDelegate.isCodeLayoutShown()) {
            // 验证码登录
            openBindPhonePage();
        } else {
            // Dismissing first keeps a single loading dialog on the top activity during the
            // password request.
            ViewUtils.dismissLoadingDialog();
            ViewUtils.showLoadingDialogWithTip(ActivityStack.getInstance().getTopActivity(), R.string.login_progress);
            binder.loginByPassword(viewDelegate.getPhone(), viewDelegate.getPassword());
        }
    }

    private void onViewClick(View view) {
        if (view.getId() == R.id.loginTypeTv) {
            // Toggles based on which layout is currently shown, since no separate mode flag is
            // kept.
            if (isPhoneLoginMode()) {
                // 切换为密码登录
                switchToPasswordLogin();
            } else {
                // 切换为短信登录
                switchToPhoneLogin();
            }
        } else if (view.getId() == R.id.forgetPwdTv) {
            // 忘记密码
            viewDelegate.showForgotPassword();
        } else if (view.getId() == R.id.loginTv) {
            // Each of the three login paths checks the agreement box first and stops with a toast
            // if it is unchecked.
            if (!viewDelegate.isAgreed()) {
                viewDelegate.showToast("同意下方协议才可登录哦~");
                return;
            }
            // submitLogin runs only when NetworkUtils reports a connection.
            NetworkUtils.runIfNetworkAvailable(this::submitLogin);
        } else if (view.getId() == R.id.wxLoginView) {
            if (!viewDelegate.isAgreed()) {
                viewDelegate.showToast("同意下方协议才可登录哦~");
                return;
            }
            // 微信登录
            if (installChecker.isWeChatInstalled(AppContext.getInstance().getContext())) {
                // WeChat auth request with the snsapi_userinfo scope; its result is not handled in
                // this method.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_login";
                wxApi.sendReq(req);
            } else {
                ToastUtils.showPlainToast("请安装微信客户端！");
            }
        } else if (view.getId() == R.id.qqLoginView) {
            if (!viewDelegate.isAgreed()) {
                viewDelegate.showToast("同意下方协议才可登录哦~");
                return;
            }
            // QQ登录
            if (installChecker.isQqInstalled(AppContext.getInstance().getContext())) {
                // A QQ login starts only when the SDK has no valid session; with a valid session
                // the tap does nothing.
                if (!tencent.isSessionValid()) {
                    tencent.login(getActivity(), "all", this);
                }
            } else {
                ToastUtils.showPlainToast("请安装QQ客户端！");
            }
        } else if (view.getId() == R.id.agreementTv) {
            // Tapping the agreement text toggles the checkbox as well.
            viewDelegate.agreeCheckBox.setChecked(!viewDelegate.agreeCheckBox.isChecked());
        }
    }

    private void initWeChat() {
        // Creates the WeChat API with the configured app id and registers that id before any
        // sendReq call.
        wxApi = WXAPIFactory.createWXAPI(AppContext.getInstance().getContext(), ConfigFacade.getWxAppId(), true);
        wxApi.registerApp(ConfigFacade.getWxAppId());
    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setDebouncedClickListeners(this::onViewClick, false,
                R.id.loginTypeTv, R.id.forgetPwdTv, R.id.loginTv, R.id.wxLoginView, R.id.qqLoginView, R.id.forgetPwdTv, R.id.agreementTv);
    }

    @Override
    protected Class<LoginFormView> getViewDelegateClass() {
        return LoginFormView.class;
    }

    @Override
    public LoginFormPresenter getDataBinder() {
        return new LoginFormPresenter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so third-party events are handled only while the
        // fragment is attached.
        EventBus.getDefault().register(thirdPartyListener);
    }

    @Override
    public void onCancel() {
        ToastUtils.showSystemToast("QQ登录取消！");
    }

    @Override
    public void onComplete(Object arg) {
        // On QQ success, openid is only logged and access_token is sent with login type 2; a
        // missing key gives an empty string, and a non-JSON result is ignored.
        if (arg != null && arg instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) arg;
            String openid = jsonObject.optString("openid");
            String accessToken = jsonObject.optString("access_token");
            Logger.debug("Tencent", "openid=" + openid);
            if (ConfigFacade.isDebugMode() || ConfigFacade.isTestServer()) {
                binder.thirdLoginTest(accessToken, 2, getActivity());
            } else {
                binder.thirdLogin(accessToken, 2, getActivity());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(thirdPartyListener);
    }

    @Override
    public void onError(UiError error) {
        // Only logs the error; the user sees no message.
        Logger.debug("Tencent", "onError=");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewDelegate.initViews(getActivity());

        // The install checker, WeChat API and QQ instance are set up here after the delegate's
        // views, before any click can reach them.
        installChecker = AppInstallChecker.getInstance(getContext());

        // 注册微信
        initWeChat();

        // 初始化QQ
        tencent = Tencent.createInstance(ConfigFacade.getQqAppId(), getActivity());
    }

    /**
     * Phone (code) mode is simply whichever layout the delegate currently shows.
     */
    public boolean isPhoneLoginMode() {
        return viewDelegate.isCodeLayoutShown();
    }

    public boolean isUpdatePwdMode() {
        return viewDelegate.isResetMode();
    }

    /**
     * 切换成短信登录
     */
    public void switchToPhoneLogin() {
        viewDelegate.showCodeLogin();
    }

    /**
     * 将手机号交给 LoginActivity
     */
    public void openBindPhonePage() {
        if (getActivity() instanceof LoginActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("phone", viewDelegate.getPhone());
            // The reset flag lets the code step choose code validation instead of registration.
            bundle.putBoolean("is_update_pwd", viewDelegate.isResetMode());
            ((LoginActivity) getActivity()).onRestoreData(bundle);
        }
    }

    /**
     * 切换成密码登录
     */
    public void switchToPasswordLogin() {
        viewDelegate.showPwdLogin();
    }

    public void finishLoginFlow() {
        // Hands control back to LoginActivity.onFirstShow when hosted there; otherwise nothing
        // happens.
        if (getActivity() != null && getActivity() instanceof LoginActivity) {
            ((LoginActivity) getActivity()).onFirstShow();
        }
    }

}
