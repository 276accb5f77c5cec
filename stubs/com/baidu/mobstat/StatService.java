// Stand-in for com.baidu.mobstat.StatService of Baidu Mobile Statistics (MTJ, not served by the
// registry): usage statistics. Nothing is collected or sent; every call does nothing.
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {

    private StatService() {
    }

    /** Would start automatic page and click tracking. */
    public static void autoTrace(Context context) {
    }

    /** Would count one event with its label. */
    public static void onEvent(Context context, String eventId, String label) {
    }

    /** Would count an event acc times with extra attributes. */
    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }

    /** Would mark the start of a page view. */
    public static void onPageStart(Context context, String pageName) {
    }

    /** Would mark the end of a page view. */
    public static void onPageEnd(Context context, String pageName) {
    }
}
