/*
 * Sends requests through the app's real Retrofit setup to a stub backend to check token handling.
 * An expired access token is refreshed and the request still answered, and two tab requests racing
 * a refresh both succeed without a logout. A rejected token with no refresh token clears the
 * logged-in flag. logIn stores the password-login answer in UserPrefs, and three of the five tests
 * start from that state. The other two check a cookie store used from a fresh instance and
 * NetInterceptor with no active network.
 */
package com.zero.xbzx.common.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zero.xbzx.JobHarness;
import com.zero.xbzx.R;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.api.user.UserInfoApi;
import com.zero.xbzx.common.error.UncheckedAppException;
import com.zero.xbzx.common.okhttp.cookie.store.SPCookieStore;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.config.ConfigFacade;
import com.zero.xbzx.format.MoneyFormat;
import com.zero.xbzx.module.account2.UserPrefs;
import com.zero.xbzx.module.home.presenter.NewStudentMainActivity;
import com.zero.xbzx.module.login.model.LoginResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.HttpException;
import stubserver.MoneyRoutes;
import stubserver.StubBackend;

/**
 * Every request of the app goes through TokenInterceptor: it signs the request with the stored
 * token, and on a 401 it trades the refresh token for a new one and retries, or logs the user out.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenInterceptorTest {

    private static final String PHONE = "13800000301";
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
        // The account and password registered here must match the pair logIn sends.
        backend.addAccount(PHONE, "secret1");
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /** Logs in by password the way LoginFormPresenter stores the answer. */
    private static String logIn() {
        LoginResponse login = RetrofitHelper.create(UserAuthApi.class)
                .loginByPassword(PHONE, "secret1", "password", "server", "app").blockingFirst();
        // The auth header value and the access/refresh pair are stored separately, and
        // aRejectedTokenWithoutARefreshTokenLogsTheUserOut overwrites both to present a token the
        // backend does not know.
        UserPrefs.saveAuthToken(login.getTokenType(), login.getAccessToken());
        UserPrefs.saveTokens(login.getAccessToken(), login.getRefreshToken());
        UserPrefs.setLoggedIn(true);
        return login.getAccessToken();
    }

    private static ResultResponse<JsonObject> myInfo() {
        // blockingFirst rethrows the stream's error, which is how the 401 test catches
        // HttpException from this call.
        return RetrofitHelper.create(UserInfoApi.class).queryUserInfoDetails().blockingFirst();
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestAnswered() {
        String access = logIn();
        // Once the backend expires this token, the next request gets a 401 and has to go through
        // the refresh.
        backend.expireAccessToken(access);
        // The header is read before the call so the test can show it was replaced afterwards.
        String header = UserPrefs.getAuthToken();

        ResultResponse<JsonObject> info = myInfo();

        assertEquals(ResultCode.Success, info.getCode());
        // The answer has to contain this account's phone, which shows the retried request reached
        // the account with the new token.
        assertTrue(info.getResult().toString().contains(PHONE));
        assertTrue(UserPrefs.isLoggedIn());
        assertNotEquals(header, UserPrefs.getAuthToken());
    }

    /**
     * The Me tab's account and achievement requests go out at once with an expired token;
     * however they interleave with the refresh, both are answered and the student stays signed in.
     */
    @Test
    public void twoRequestsAtOnceWithAnExpiredTokenAreBothAnsweredAndKeepTheStudentSignedIn() {
        JobHarness.signIn(backend, PHONE);
        // A balance of 1250 cents and 7 as the first achievement count give values that appear on
        // the Me tab only when both of its requests succeed.
        JobHarness.recharge(backend, PHONE, 1250, "充值");
        MoneyRoutes.of(backend).setAchievements(PHONE, 7, 0, 0, 0, 0, 0);
        String access = logIn();
        NewStudentMainActivity main = JobHarness.open(NewStudentMainActivity.class);
        // Startup traffic from the main screen is waited out before the token is expired, so only
        // the tab's own requests meet the expired token.
        JobHarness.await("the home settings load", () -> backend.requests().stream().anyMatch(r -> r.contains("home/misc")));
        JobHarness.pass(1000);

        backend.expireAccessToken(access);
        // The request count before the tap, so only requests sent after it are searched for the
        // token exchange.
        int before = backend.requests().size();
        JobHarness.tap(main, R.id.myTv);
        JobHarness.await("the balance and the question count", () -> MoneyFormat.formatCent(1250).equals(
                ((TextView) main.findViewById(R.id.user_center_balance_tv)).getText().toString())
                && "7".equals(((TextView) main.findViewById(R.id.user_center_quiz_count_tv)).getText().toString()));
        List<String> requests = backend.requests();
        // A token exchange must appear among the new requests; the full request list serves as the
        // failure message.
        assertTrue(requests.toString(), requests.subList(before, requests.size()).contains("POST auth/oauth/token"));
        assertTrue(UserPrefs.isLoggedIn());
        // Drains every activity start Robolectric recorded, and none may target the configured
        // login activity.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(next.getComponent()).contains(ConfigFacade.getLoginActivity().getName()));
        }
    }

    @Test
    public void aRejectedTokenWithoutARefreshTokenLogsTheUserOut() {
        logIn();
        // An unknown access token plus an empty refresh token leaves nothing to trade, so the 401
        // reaches the caller as an HttpException.
        UserPrefs.saveAuthToken("bearer", "revoked");
        UserPrefs.saveTokens("revoked", "");
        try {
            myInfo();
            fail("the request is answered 401");
        } catch (HttpException e) {
            assertEquals(401, e.code());
        }
        // The failed request must also leave the logged-in flag cleared.
        assertFalse(UserPrefs.isLoggedIn());
    }

    /** A 401 right after a restart clears the cookies that the last run stored, before any is loaded. */
    @Test
    public void clearingTheCookiesFirstThingAfterARestartLeavesNoneToSend() {
        HttpUrl url = HttpUrl.get(ConfigFacade.getApiBaseUrl());
        // One store instance saves a cookie valid for an hour; a second instance created
        // afterwards plays the app after a restart.
        new SPCookieStore().saveCookie(url, Collections.singletonList(Cookie.parse(url, "SESSION=old; Max-Age=3600")));
        SPCookieStore afterRestart = new SPCookieStore();

        // Clearing is the first call on the new instance, made before it has loaded anything, and
        // it still has to remove what the first instance saved.
        afterRestart.removeAllCookie();

        assertTrue(afterRestart.loadCookie(url).isEmpty());
    }

    /** Offline, a queued request reaches its failure callback with the no-network error. */
    @Test
    public void aQueuedRequestWithoutANetworkFailsThroughItsCallback() throws Exception {
        // With no active network info, ConnectivityManager reports the device as offline.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Either callback completes the future, so a response that arrives by mistake fails the
        // class check instead of hanging the test.
        CompletableFuture<Object> failure = new CompletableFuture<>();
        new OkHttpClient.Builder().addInterceptor(new NetInterceptor()).build()
                .newCall(new Request.Builder().url(ConfigFacade.getApiBaseUrl()).build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        failure.complete(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        failure.complete(response);
                    }
                });
        // Waits at most ten seconds, and the object handed to a callback must be exactly an
        // UncheckedAppException; a Response or any other class fails.
        assertEquals(UncheckedAppException.class, failure.get(10, TimeUnit.SECONDS).getClass());
    }
}
