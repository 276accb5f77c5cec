/*
 * Describes one online advert by numeric type, url, target url and bizId, with four type codes
 * kept in the companion.
 */
package com.zero.xbzx.api.home

class OnlineAdvertInfo {
    var type: Int? = null
    var url: String? = null
    var targetUrl: String? = null
    // 广告的bizId
    var bizId: String? = null

    companion object {
        // 网页广告
        const val TYPE_WEB = 0
        // 一次卡广告
        const val TYPE_ONCE_CARD = 1
        // 视频广告
        const val TYPE_VIDEO = 2
        // 连抽卡广告
        const val TYPE_DRAW = 3
    }
}
