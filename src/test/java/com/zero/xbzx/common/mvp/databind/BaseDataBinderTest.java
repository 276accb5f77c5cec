/*
 * Runs BaseDataBinder through a small subclass that records whichever callback fires. Some inputs
 * are real password checks against a stub backend, and others are Observables that fail straight
 * away. The backend is started once for the class and stopped after it, and the same phone is
 * signed in before each test. The first test checks how envelope codes from the server are mapped.
 * The second feeds HttpException and SocketTimeoutException directly and checks the resulting
 * message and ResultCode, including that subscribe and subscribeWithResult map a timeout
 * differently.
 */
package com.zero.xbzx.common.mvp.databind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zero.xbzx.JobHarness;
import com.zero.xbzx.api.user.UserAuthApi;
import com.zero.xbzx.common.mvp.base.ViewLifecycle;
import com.zero.xbzx.common.okhttp.RetrofitHelper;
import com.zero.xbzx.common.okhttp.result.ResultCode;
import com.zero.xbzx.common.okhttp.result.ResultResponse;
import com.zero.xbzx.module.account2.UserPrefs;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import stubserver.StubBackend;

import java.net.SocketTimeoutException;

/**
 * How the binders of every screen turn an answer into the success or error callback: the
 * envelope's code decides, transport errors become a message and a ResultCode.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseDataBinderTest {

    private static final String PHONE = "13800000302";
    /**
     * Static so one backend serves every test in the class; it is set in startBackend and stopped
     * in stopBackend.
     */
    private static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = JobHarness.startBackend();
    }

    @Before
    public void signIn() {
        JobHarness.signIn(backend, PHONE);
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * The three fields start null and are filled by one of the two callbacks, success for the data
     * path and message with code for the error path; createApi goes through RetrofitHelper, so api
     * calls use the app's configured Retrofit setup.
     */
    private static final class Binder extends BaseDataBinder<ViewLifecycle, UserAuthApi> {
        Object success;
        String message;
        ResultCode code;

        @Override
        protected UserAuthApi createApi() {
            return RetrofitHelper.create(UserAuthApi.class);
        }

        <T> void call(Observable<T> observable) {
            subscribe(observable, o -> success = o, (m, c) -> {
                message = m;
                code = c;
            });
            // The condition holds once either callback has stored something, so the assertions
            // that follow read settled fields.
            JobHarness.await("an answer", () -> success != null || code != null);
        }

        <T> void callWithResult(Observable<T> observable) {
            // The error callback of subscribeWithResult receives an extra leading argument, which
            // is ignored here; only message and code are checked.
            subscribeWithResult(observable, o -> success = o, (o, m, c) -> {
                message = m;
                code = c;
            });
            JobHarness.await("an answer", () -> success != null || code != null);
        }
    }

    /**
     * Builds the exception Retrofit raises for a non-2xx answer, with the given status and a JSON
     * body of an empty object, so transport errors can be fed in without the server.
     */
    private static HttpException http(int status) {
        return new HttpException(Response.error(status,
                ResponseBody.create("{}", MediaType.get("application/json"))));
    }

    @Test
    public void theEnvelopeCodeDecidesAndTheServerClockIsKept() {
        Binder right = new Binder();
        right.call(right.api.verifyByPassword("secret1"));
        // The binder hands the whole envelope to the success callback, which is why the stored
        // value is cast to ResultResponse before its code is read.
        assertEquals(ResultCode.Success, ((ResultResponse<?>) right.success).getCode());
        // The cloud time stored from the answer must lie within 60 000 ms of zero, that is, under
        // a minute either way.
        assertTrue(Math.abs(UserPrefs.getCloudTime()) < 60_000);

        Binder wrong = new Binder();
        // A wrong password comes back with a Failure code, so success stays null and the server's
        // message reaches the error callback unchanged.
        wrong.call(wrong.api.verifyByPassword("not-it"));
        assertNull(wrong.success);
        assertEquals(ResultCode.Failure, wrong.code);
        assertEquals("密码错误", wrong.message);

        Binder withResult = new Binder();
        // subscribeWithResult reports the same code and message for the same refusal.
        withResult.callWithResult(withResult.api.verifyByPassword("not-it"));
        assertEquals(ResultCode.Failure, withResult.code);
        assertEquals("密码错误", withResult.message);
    }

    @Test
    public void transportErrorsBecomeAMessageAndACode() {
        Binder server = new Binder();
        // Status 503 maps to ServiceError with the generic retry-later message.
        server.call(Observable.error(http(503)));
        assertEquals(ResultCode.ServiceError, server.code);
        assertEquals("加载失败，请稍后重试", server.message);

        Binder notFound = new Binder();
        // Status 404 gets no code of its own and falls to DefaultError with an empty message.
        notFound.call(Observable.error(http(404)));
        assertEquals(ResultCode.DefaultError, notFound.code);
        assertEquals("", notFound.message);

        Binder timeout = new Binder();
        // Through subscribe, a socket timeout maps to ConnectTimeOut.
        timeout.call(Observable.error(new SocketTimeoutException()));
        assertEquals(ResultCode.ConnectTimeOut, timeout.code);

        Binder timeoutWithResult = new Binder();
        // Through subscribeWithResult the same timeout gives DefaultError together with the
        // timeout message, so the two paths map transport errors differently.
        timeoutWithResult.callWithResult(Observable.error(new SocketTimeoutException()));
        assertEquals(ResultCode.DefaultError, timeoutWithResult.code);
        assertEquals("访问网络超时", timeoutWithResult.message);
    }
}
