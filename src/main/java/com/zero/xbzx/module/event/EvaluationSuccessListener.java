/*
 * Handles events tagged evaluation_success. When the event is non-null and has at least one
 * parameter, the first is cast to CommentRequestParams and given to the callback, if one is set.
 * Other events are dropped silently.
 */
package com.zero.xbzx.module.event;

import com.zero.xbzx.api.evaluation.CommentRequestParams;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

public class EvaluationSuccessListener extends EventHandler {
    private EvaluationSuccessCallback callback;

    public EvaluationSuccessListener(EvaluationSuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(Event event) {
        if(null != event && event.getParams().length > 0) {
            if(null != callback) {
                callback.accept((CommentRequestParams) event.getParams()[0]);
            }
        }
    }

    @Override
    public String getTag() {
        return "evaluation_success";
    }


    public interface EvaluationSuccessCallback {
        void accept(CommentRequestParams params);
    }
}
