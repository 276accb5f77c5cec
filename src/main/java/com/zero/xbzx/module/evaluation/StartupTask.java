/*
 * When its event fires, registers a LoginStateChangeHandler on the default event bus, registers
 * all push handlers, then asks the socket manager to make sure a connection is up.
 */
package com.zero.xbzx.module.evaluation;

import com.zero.xbzx.common.event.EventBus;
import com.zero.xbzx.common.event2.Listener;
import com.zero.xbzx.module.push.PushHandlerRegistry;
import com.zero.xbzx.module.socket.SocketManager;
import com.zero.xbzx.module.login.LoginStateChangeHandler;

public class StartupTask implements Listener {

    private LoginStateChangeHandler subscriber = new LoginStateChangeHandler();

    @Override
    public void onEvent() {
        // 注册事件订阅者
        EventBus.getDefault().register(subscriber);
        PushHandlerRegistry.registerAll();
        SocketManager.getInstance().ensureConnected(true);
    }
}
