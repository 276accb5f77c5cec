/*
 * Formats a count for display. Values below 1 give "0" and values up to 10000 stay plain. Larger
 * values are shown in 万 or 亿 with at most two truncated decimals: 123456 gives "12.34万", 120000
 * gives "12.2万", and 102000 gives "10.02万".
 */
package com.zero.xbzx.format

object NumberFormatter {
    fun formatCount(count: Long): String {
        var ret = "0"
        if (count < 1) return ret
        if (count > 100000000L) {
            val y_n: Int = (count / 10000 / 10000).toInt()
            val w_n: Int = (count % 100000000L / 10000000L).toInt()
            val pre: Int = (count % 10000000L / 1000000L).toInt()
            ret = "$y_n"
            ret += if (pre > 0) {
                "." + w_n + pre
            } else if (w_n > 0) {
                "." + w_n
            } else ""
            ret += "亿"
        } else if (count > 10000L) {
            val w_n: Int = (count / 10000).toInt()
            val q_n: Int = (count % 10000 / 1000).toInt()
            val pre: Int = (count % 1000 / 100).toInt()
            ret = "$w_n"
            ret += if (pre > 0) {
                "." + q_n + pre
            } else if (q_n > 0) {
                "." + q_n
            } else ""
            ret += "万"
        } else {
            ret = count.toString()
        }
        return ret
    }
}
