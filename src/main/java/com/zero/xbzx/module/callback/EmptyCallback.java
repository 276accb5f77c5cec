/*
 * Implements Listener with an onEvent that does nothing when called.
 */
package com.zero.xbzx.module.callback;

public class EmptyCallback implements com.zero.xbzx.common.event2.Listener {
    @Override
    public void onEvent() {
    }
}
