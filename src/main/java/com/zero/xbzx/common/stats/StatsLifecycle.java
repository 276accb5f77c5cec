/*
 * Statistics lifecycle and event hooks whose bodies are all empty, so every call here does
 * nothing.
 */
package com.zero.xbzx.common.stats;

import android.content.Context;

public class StatsLifecycle {

    public static void onAppStart(Context context) {

    }

    public static void onAppStop(Context context) {

    }

    public static void trackEvent(String eventId) {

    }

    public static void startTracking(String eventId) {

    }

}
