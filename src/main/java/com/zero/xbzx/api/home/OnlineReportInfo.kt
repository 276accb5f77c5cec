/*
 * Carries a read-only duration and ranking, each starting at zero.
 */
package com.zero.xbzx.api.home

class OnlineReportInfo {
    val duration: Int = 0
    val ranking: Long = 0
}
