/*
 * Singleton that keeps listeners in registration order and calls each one's onEvent on the thread
 * that calls dispatch. Null and already-present listeners are ignored.
 */
package com.zero.xbzx.common.event2;

import java.util.ArrayList;
import java.util.List;

/**
 * 事件分发类
 */
public class EventDispatcher {
    // 监听器列表
    private final List<Listener> listeners = new ArrayList<>(20);

    public static EventDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void dispatch() {
        synchronized (listeners) {

            // A copy is iterated so a listener may add listeners during onEvent; the lock is still
            // held, so registrations from other threads wait until dispatch ends.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onEvent();
            }
        }
    }

    public void addListener(Listener listener) {
        if (listener == null) return;

        synchronized (listeners) {

            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private EventDispatcher() {
    }

    private static final class InstanceHolder {
        private static EventDispatcher INSTANCE = new EventDispatcher();
    }
}
