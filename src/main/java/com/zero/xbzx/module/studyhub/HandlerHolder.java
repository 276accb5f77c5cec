/*
 * When onEvent is called, registers its own AppUpdateHandler instance with the default EventBus so
 * that the handler receives events.
 */
package com.zero.xbzx.module.studyhub;

import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event2.Listener;
import com.zero.xbzx.module.login.handler.AppUpdateHandler;

public class HandlerHolder implements Listener {

    private AppUpdateHandler mHandler = new AppUpdateHandler();

    @Override
    public void onEvent() {
        EventBus.getDefault().register(mHandler);
    }
}
