/*
 * Base for bus subscribers: a tag to match, an overridable priority, and the callback.
 */
package com.zero.xbzx.common.event;

/**事件监听器
 */
public abstract class EventHandler {
    public abstract String getTag();

    public int getPriority() {
        return 0;
    }

    public abstract void onEvent(Event event);

}
