/*
 * Statistics initialisation hook; init has an empty body and does nothing.
 */
package com.zero.xbzx.common.stats;

public class StatsInitializer {

    public static void init() {
    }

}
