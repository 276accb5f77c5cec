/*
 * Turns a parsed server response into an Observable. A success code emits the response once and
 * then completes. A not-logged-in code ends the stream with DefaultResultException, and every
 * other code ends it with a ResultException carrying the server's message and code.
 */
package com.zero.xbzx.common.okhttp.result;

import com.zero.xbzx.common.error.ResultException;
import com.zero.xbzx.common.error.DefaultResultException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ResultUtils {

    public static <T> Observable<ResultResponse<T>> processorResult(ResultResponse<T> result) {
        return Observable.create(new ObservableOnSubscribe<ResultResponse<T>>() {
            @Override
            public void subscribe(ObservableEmitter<ResultResponse<T>> emitter) {
                // The code is read when the Observable is subscribed, not when processorResult is
                // called, so each subscription checks the response again.
                ResultCode code = result.getCode();
                if (ResultCode.Success == code) {
                    emitter.onNext(result);
                    emitter.onComplete();
                } else {
                    if (ResultCode.NotLogin == code) {
                        emitter.onError(new DefaultResultException());
                    } else {
                        String message = result.getMessage();
                        emitter.onError(new ResultException(message, code));
                    }
                }
            }
        });
    }
}
