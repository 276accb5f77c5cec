/*
 * Base for socket handlers: each one names the topics it wants and receives those events together
 * with the client and the raw arguments. Equality stays identity-based for every subclass.
 */
package com.zero.xbzx.module.socket;

import net.socket.client.SocketClient;

public abstract class SocketEventHandler {

    abstract public String[] getTopics();

    abstract public void onEvent(String topic, SocketClient client, Object... args);

    /**
     * 使用对象本身的相等判断，子类不可覆盖
     */
    @Override
    final public boolean equals(Object o) {
        return super.equals(o);
    }

}
