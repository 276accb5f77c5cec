/*
 * Adds authorization, client, version and escaped User-Agent headers to every outgoing OkHttp
 * request, then reacts to auth failures in the response. A 401 on any request other than the token
 * refresh clears both cookie stores and tries a refresh through UserAuthApi. If the refresh
 * reports success, the request is resent with the Authorization value read back from UserPrefs. A
 * 426 logs the user out and sends them to login with a toast, except on password-grant requests.
 */
package com.zero.xbzx.common.okhttp;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zero.xbzx.AppContext;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.activity.ActivityStack;
import com.zero.xbzx.common.log.Logger;
import com.zero.xbzx.common.okhttp.cookie.store.MemoryCookieStore;
import com.zero.xbzx.common.okhttp.cookie.store.SPCookieStore;
import com.zero.xbzx.common.stats.TimestampLogger;
import com.zero.xbzx.common.utils.ToastUtils;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.LogoutHelper;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.login.model.LoginResponse;
import com.zero.xbzx.module.login.presenter.LoginActivity;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.BufferedSource;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicBoolean;

public class TokenInterceptor implements Interceptor {
    private static final String TAG = "TokenInterceptor";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * Reassigned at the start of every intercept call from the build mode, so it holds the value
     * chosen by the latest call.
     */
    private String clientId;

    // region Private Methods
    private void handleRefreshResponse(AtomicBoolean validToken, LoginResponse response) throws Exception {
        // A null response leaves the flag false, so intercept does not retry the request.
        if (null != response) {
            Logger.debug(TAG, " 获取最新的token成功了！：" + response.toString());
            onLoginSuccess(response);
            validToken.set(true);
        }
    }

    /**
     * The throwable is not inspected; any refresh failure sends the user to login and reports the
     * token as invalid.
     */
    private void handleRefreshError(AtomicBoolean validToken, Throwable throwable) throws Exception {
        goLogin();
        validToken.set(false);
    }

    /**
     * 获取userAgent，不可见字符和非ASCII字符会被转义
     * @return userAgent
     */
    private static String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        String userAgent = System.getProperty("http.agent");
        for (int i = 0, l = userAgent.length(); i < l; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001F' || c >= '\u007F') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }

        // The app version follows a semicolon, giving "<escaped agent>;<version>".
        sb.append(";" + ConfigFacade.getAppVersion());
        return sb.toString();
    }



    private void goLogin() {
        LogoutHelper.logout();
        // Logout has already run at this point; when the login screen is on top, no second
        // redirect is started.
        if(ActivityStack.getInstance().getTopActivity() instanceof LoginActivity){
            return;
        }
        if (ConfigFacade.isDebugMode()) {
            //结束所有界面
            ActivityStack.getInstance().finishAll();
        }
        TimestampLogger.logWithTimestamp("loginevent");
        UserPrefs.checkLoginOrRedirect();
    }

    private void onLoginSuccess(LoginResponse response) {
        // The auth token is stored together with its type, then the raw access and refresh tokens
        // are saved separately.
        UserPrefs.saveAuthToken(response.getTokenType(), response.getAccessToken());
        UserPrefs.saveTokens(response.getAccessToken(), response.getRefreshToken());

        // 记录登录成功
        UserPrefs.setLoggedIn(true);
    }

    @SuppressLint("CheckResult")
    private boolean refreshToken() {
        // The lambdas write the result into this AtomicBoolean. The method returns whatever the
        // callbacks have set by the time subscribe returns, or false after goLogin when no refresh
        // token is stored.
        final AtomicBoolean validToken = new AtomicBoolean(false);
        String refreshToken = UserPrefs.getRefreshToken();
        if (!TextUtils.isEmpty(refreshToken)) {
            UserAuthApi authApi = RetrofitHelper.create(UserAuthApi.class);

            authApi.refreshToken("refresh_token", "server", UserPrefs.getRefreshToken())
                    .subscribe(
                            (LoginResponse response) -> handleRefreshResponse(validToken, response),
                            (Throwable throwable) -> handleRefreshError(validToken, throwable));
        } else {
            goLogin();
        }
        return validToken.get();
    }
    // endregion

    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Debug builds send CLIENT 2, the test server sends 3, and all other builds send 1.
        if(ConfigFacade.isDebugMode()) {
            clientId = "2";
        } else if (ConfigFacade.isTestServer()) {
            clientId = "3";
        } else {
            clientId = "1";
        }

        // 是否是刷新Token的请求
        boolean isRefreshTokenRequest = chain.request().url().toString().contains("auth/oauth/token?grant_type=refresh_token");

        // 刷新Token的请求使用单独的认证头
        String authToken = isRefreshTokenRequest ? UserPrefs.buildAuthHeader() : UserPrefs.getAuthToken();

        // header() replaces any existing value of the same name rather than adding a second
        // header.
        Request.Builder requestBuilder = request.newBuilder()
                .header("Authorization", authToken)
                .header("CLIENT", clientId)
                .header("version", "v7");

        //okhttp UA的值不能是不可见的字符
        requestBuilder.method(request.method(), request.body());
        // Removing the header first leaves exactly one User-Agent, the escaped one.
        requestBuilder.removeHeader("User-Agent");
        requestBuilder.addHeader("User-Agent", getUserAgent());
        request = requestBuilder.build();

        Response response = chain.proceed(request);

        ResponseBody responseBody = response.body();
        if (HttpHeaders.hasBody(response)) {
            if (null != responseBody) {
                BufferedSource source = responseBody.source();
                if (null!=source) {
                    source.request(Long.MAX_VALUE);
                    source.buffer().clone().readString(UTF8);
                    try {
                        // Refresh requests are excluded, so a 401 from the refresh endpoint itself
                        // cannot start another refresh.
                        if (401 == response.code() && !isRefreshTokenRequest) {
                            // 登录过期
                            Logger.debug(TAG, " 未授权,需要登录授权',");

                            //清空Cookies
                            MemoryCookieStore.getMemoryCookieStore().removeAllCookie();
                            SPCookieStore.getSPCookieStore().removeAllCookie();

                            if(refreshToken()) {
                                // The retry builder starts from the already decorated request, so
                                // CLIENT, version and User-Agent carry over and only Authorization
                                // is replaced. The retry response is returned as is, without this
                                // 401 handling.
                                requestBuilder = request.newBuilder();
                                requestBuilder.header("Authorization", UserPrefs.getAuthToken());
                                requestBuilder.method(request.method(), request.body());
                                return chain.proceed(requestBuilder.build());
                            }
                        } else if (426 == response.code() && !request.url().toString().contains("grant_type=password")){
                            //登录信息失效，退出登录重新登录
                            goLogin();

                            // The toast is posted to the main handler because intercept may run
                            // off the UI thread.
                            AppContext.getInstance().getMainHandler().post(() ->
                                    ToastUtils.showToast("您的登录信息已失效，请重新登录"));
                        }
                    } catch (Exception e) {
                        // Failures while handling 401 or 426 are only logged, and the original
                        // response is still returned below.
                        Logger.debug(TAG, "发生异常=====" + e.getMessage());
                    }
                }
            }
        }
        return response;
    }
}
