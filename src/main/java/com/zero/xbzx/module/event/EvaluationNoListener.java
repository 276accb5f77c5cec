/*
 * Handles events tagged evaluation_no by casting the first parameter to AoGroup and passing it to
 * the callback, if one is set. The parameter count is not checked, so an event whose parameter
 * array is empty throws ArrayIndexOutOfBoundsException.
 */
package com.zero.xbzx.module.event;

import com.zero.xbzx.api.chat.model.entities.AoGroup;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

public class EvaluationNoListener extends EventHandler {
    private EvaluationNoCallback callback;

    public EvaluationNoListener(EvaluationNoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(Event event) {
        if(null != event) {
            if(null != callback) {
                callback.accept((AoGroup) event.getParams()[0]);
            }
        }
    }

    @Override
    public String getTag() {
        return "evaluation_no";
    }


    public interface EvaluationNoCallback {
        void accept(AoGroup  aoGroup);
    }
}
