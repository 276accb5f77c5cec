/*
 * Callback contract for EventDispatcher; onEvent carries no event data.
 */
package com.zero.xbzx.common.event2;

public interface Listener {

    /**
     * 通用的事件处理
     */
    void onEvent();
}
