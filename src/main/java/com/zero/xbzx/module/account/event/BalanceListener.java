/*
 * Event handler that runs a caller-supplied action for every event dispatched under its tag; the
 * event object is never read, so the action alone decides what to refresh.
 */
package com.zero.xbzx.module.account.event;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

/**
 * Runs the action whenever the account balance changed ("account_money_change").
 */
public class BalanceListener extends EventHandler {

    private final Runnable onChange;

    public BalanceListener(Runnable onChange) {
        this.onChange = onChange;
    }

    @Override
    public String getTag() {
        return "account_money_change";
    }

    @Override
    public void onEvent(Event event) {
        onChange.run();
    }
}
