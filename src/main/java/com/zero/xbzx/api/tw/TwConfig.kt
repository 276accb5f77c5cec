/*
 * Mutable settings: enable and isBuy start false, showType starts at 1, showInterval starts at
 * 7200 seconds, and the rest start null.
 */
package com.zero.xbzx.api.tw

class TwConfig {
    var enable = false
    var showType = 1

    /**
     * 单位秒
     */
    var showInterval = 7200
    var isBuy = false
    var price:Int? = null
    var firstDiscount:Int? = null
    var secondDiscount:Int? = null
    var contentUrl:String? = null
    var imgUrl:String? = null
}
