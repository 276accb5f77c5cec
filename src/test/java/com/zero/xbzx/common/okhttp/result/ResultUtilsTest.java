/*
 * Parses hand-written JSON envelopes with Gson, then feeds each to ResultUtils.processorResult and
 * inspects the Observable with a TestObserver. EnumSerializer is registered so the numeric code
 * field becomes a ResultCode. A Success code passes the same envelope on as the only value. Code
 * 401 fails with DefaultResultException carrying DefaultError and no message. Any other code
 * tested fails with a plain ResultException carrying the server's msg and the decoded code.
 */
package com.zero.xbzx.common.okhttp.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zero.xbzx.common.error.DefaultResultException;
import com.zero.xbzx.common.error.ResultException;
import com.zero.xbzx.common.okhttp.serializer.EnumSerializer;

import org.junit.Test;

import io.reactivex.observers.TestObserver;

/** The server's result code decides whether an answer goes on as data or fails the request. */
public class ResultUtilsTest {

    /**
     * Without this adapter Gson's default enum handling matches constant names, not the integer
     * codes the JSON carries.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ResultCode.class, new EnumSerializer<>(ResultCode.class))
            .create();

    private static ResultResponse<String> answer(String json) {
        // The anonymous TypeToken keeps the String type argument, so data is read as a String.
        return GSON.fromJson(json, new TypeToken<ResultResponse<String>>() { }.getType());
    }

    @Test
    public void successPassesTheAnswerOn() {
        ResultResponse<String> ok = answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"paid\"}");

        TestObserver<ResultResponse<String>> observer = ResultUtils.processorResult(ok).test();

        observer.assertNoErrors();
        observer.assertValueCount(1);
        // assertSame shows the very instance that went in is passed on.
        assertSame(ok, observer.values().get(0));
    }

    @Test
    public void notLoginFailsWithTheDefaultErrorAndNoServerMessage() {
        // This envelope has a msg, yet the assertions below expect none on the error.
        ResultResponse<String> expired = answer("{\"code\":401,\"msg\":\"token expired\"}");

        TestObserver<ResultResponse<String>> observer = ResultUtils.processorResult(expired).test();

        observer.assertNoValues();
        observer.assertError(DefaultResultException.class);
        ResultException error = (ResultException) observer.errors().get(0);
        assertEquals(ResultCode.DefaultError, error.getResultCode());
        assertNull(error.getMessage());
    }

    @Test
    public void otherCodesFailWithTheServerMessageAndCode() {
        // Code -1 decodes to Failure, as the last assertion checks.
        ResultResponse<String> refused = answer("{\"code\":-1,\"msg\":\"balance too low\"}");

        TestObserver<ResultResponse<String>> observer = ResultUtils.processorResult(refused).test();

        observer.assertNoValues();
        observer.assertError(ResultException.class);
        ResultException error = (ResultException) observer.errors().get(0);
        // Needed because assertError with ResultException.class also matches its
        // DefaultResultException subclass.
        assertFalse(error instanceof DefaultResultException);
        assertEquals("balance too low", error.getMessage());
        assertEquals(ResultCode.Failure, error.getResultCode());
    }
}
