/*
 * Handles EventBus events tagged ask_refund_about by casting the first parameter to
 * AoStudentAppeal and passing it to the callback. Null events, empty parameter arrays and a null
 * callback are skipped. A first parameter of another type throws ClassCastException.
 */
package com.zero.xbzx.module.event;

import com.zero.xbzx.api.refunk.AoStudentAppeal;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

public class AskRefundListener extends EventHandler {
    private AskRefundCallback callback;

    public AskRefundListener(AskRefundCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(Event event) {
        if(null != event && event.getParams().length > 0) {
            if(null != callback) {
                callback.accept((AoStudentAppeal) event.getParams()[0]);
            }
        }
    }

    @Override
    public String getTag() {
        return "ask_refund_about";
    }


    public interface AskRefundCallback {
        void accept(AoStudentAppeal appeal);
    }
}
