/*
 * A singleton mapping function that passes each ResultResponse to
 * StudentChatDataBinder.saveMessages and returns it unchanged. Any other input fails the cast with
 * a ClassCastException.
 */
package com.zero.xbzx.module.publicservice;

import com.zero.xbzx.common.okhttp.result.ResultResponse;

import io.reactivex.functions.Function;

public final class ResultChecker implements Function {
    public static final ResultChecker INSTANCE = new ResultChecker();

    private ResultChecker() {
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        ResultResponse resultResponse = (ResultResponse) obj;
        StudentChatDataBinder.saveMessages(resultResponse);
        return resultResponse;
    }
}
