/*
 * Message for EventBus: a fixed tag picks the handlers, params carry the payload, and mode picks
 * the delivery thread, starting as MainThread. Nothing here sets sticky or cancelled, so both read
 * false.
 */
package com.zero.xbzx.common.event;

public class Event {
    private final String tag;
    private Object[] params;
    private ThreadMode mode;
    private boolean sticky;
    private boolean cancelled;

    public Event(String tag) {
        this.mode = ThreadMode.MainThread;
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    public synchronized Object[] getParams() {
        return this.params;
    }

    public ThreadMode getMode() {
        return this.mode;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setParams(Object... params) {
        this.params = params;
    }

    public void setMode(ThreadMode mode) {
        if(mode == null) {
            return;
        }
        this.mode = mode;
    }

    /**
     * A call with only a tag binds to Event(String) instead, which leaves params null.
     */
    public Event(String tag, Object... params) {
        this(tag);
        this.params = params;
    }
}
