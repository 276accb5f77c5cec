/*
 * Handles events tagged receive_pay_sucess and calls the callback, whenever one is set, with an
 * int pay type. The type is the first parameter unboxed from Integer. With a null event, a null
 * array or no parameters it is -1.
 */
package com.zero.xbzx.module.event;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

public class PaySuccessListener extends EventHandler {
    private PaySuccessCallback callback;

    public PaySuccessListener(PaySuccessCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(Event event) {
        int payType = -1;
        if(null != event && null != event.getParams() && event.getParams().length > 0) {
                payType = (int) event.getParams()[0];
        }
        if(null != callback) {
            callback.accept(payType);
        }
    }

    @Override
    public String getTag() {
        return "receive_pay_sucess";
    }


    public interface PaySuccessCallback {
        void accept(int payType);
    }
}
