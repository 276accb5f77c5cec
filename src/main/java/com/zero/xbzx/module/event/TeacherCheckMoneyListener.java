/*
 * Handles events tagged teacher_check_money by casting the first parameter to Invitation and
 * passing it to the callback. Null events, events without parameters and a missing callback are
 * skipped. A first parameter of another type throws ClassCastException.
 */
package com.zero.xbzx.module.event;

import com.zero.xbzx.api.chat.model.message.Invitation;
import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

public class TeacherCheckMoneyListener extends EventHandler {
    private TeacherCheckMoneyCallback callback;

    public TeacherCheckMoneyListener(TeacherCheckMoneyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onEvent(Event event) {
        if(null != event && event.getParams().length > 0) {
            if(null != callback) {
                callback.accept((Invitation) event.getParams()[0]);
            }
        }
    }

    @Override
    public String getTag() {
        return "teacher_check_money";
    }


    public interface TeacherCheckMoneyCallback {
        void accept(Invitation invitation);
    }
}
