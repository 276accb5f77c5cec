package com.zero.xbzx.common.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against repeated taps. Each interval keeps its own last accepted time, so a 100 ms guard
 * and a 1000 ms guard do not block each other. A call that is reported as fast does not move the
 * last accepted time. A second check of the same tap (a view and its listener both checking, at the
 * same instant) is not a repeat.
 */
public final class ClickUtils {

    /** Interval used by isFastClick(). */
    public static final long DEFAULT_INTERVAL = 500L;

    private static final Map<Long, Long> lastAccepted = new HashMap<>();

    private ClickUtils() {
    }

    /**
     * True when the previous accepted call came less than 500 ms ago.
     */
    public static boolean isFastClick() {
        return isFastClickWithin(DEFAULT_INTERVAL);
    }

    /**
     * True when the previous accepted call with the same interval came less than intervalMs ago;
     * otherwise this call is recorded as accepted and false is returned.
     */
    public static synchronized boolean isFastClickWithin(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastAccepted.get(intervalMs);
        if (last != null && now != last && now - last < intervalMs) {
            return true;
        }
        lastAccepted.put(intervalMs, now);
        return false;
    }

    public static boolean isFastClickIn(long intervalMs) {
        return isFastClickWithin(intervalMs);
    }
}
